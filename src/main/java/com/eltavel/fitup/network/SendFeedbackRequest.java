/*
 * Carries a feedback report to the server. FitupHttpUtil.sendFeedback serializes its fields with
 * Gson by field name, so renaming a field changes the JSON key sent. Gson leaves null fields out
 * by default, so unset texts are absent from the request. toString lists the attachment urls
 * through Arrays.toString, not the array's identity.
 */
package com.eltavel.fitup.network;

import java.util.Arrays;

/**
 * A user's feedback: the text, a contact, the collected phone and watch details and the urls of
 * uploaded pictures.
 */
public class SendFeedbackRequest {
    private String userInput;
    private String contact;
    private String collectedInfo;
    /**
     * A number, not a text, despite its name.
     */
    private int appName;
    private String bluetoothName;
    private int devNum;
    /**
     * Holds the urls returned after uploading pictures. A null array prints as "null" in toString.
     */
    private String[] attachmentUrls;

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCollectedInfo(String collectedInfo) {
        this.collectedInfo = collectedInfo;
    }

    public void setAppName(int appName) {
        this.appName = appName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public void setDevNum(int devNum) {
        this.devNum = devNum;
    }

    public void setAttachmentUrls(String[] attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }

    @Override
    public String toString() {
        // Every field is printed, including the user's text and contact.
        return "SendFeedbackRequest{" +
                "userInput='" + userInput + '\'' +
                ", contact='" + contact + '\'' +
                ", collectedInfo='" + collectedInfo + '\'' +
                ", appName=" + appName +
                ", bluetoothName='" + bluetoothName + '\'' +
                ", devNum=" + devNum +
                ", attachmentUrls=" + Arrays.toString(attachmentUrls) +
                '}';
    }
}
