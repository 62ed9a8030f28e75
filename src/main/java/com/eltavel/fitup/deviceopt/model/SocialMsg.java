/*
 * Answers, for each messaging app, which reminder status the watch reported. Each getter looks up
 * its MessageType constant's name in the map passed at construction and falls back to UNSUPPORT
 * when that name is absent. The map's keys must therefore be exactly the enum constant names, such
 * as "WECHAT" or "WORKWECHAT", for a status to be found.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EFunctionStatus;

import java.util.Map;

/** The watch's message-reminder switches per app; an app the watch does not name is unsupported. */
public class SocialMsg {
    /**
     * Keyed by MessageType name and stored as passed in, without a copy.
     */
    private final Map<String, EFunctionStatus> statuses;

    public SocialMsg(Map<String, EFunctionStatus> statuses) {
        this.statuses = statuses;
    }

    /**
     * getOrDefault only defaults on a missing key, so a key that is present but mapped to null
     * returns null, not UNSUPPORT; a null map or a null type throws.
     */
    private EFunctionStatus get(MessageType type) {
        return statuses.getOrDefault(type.name(), EFunctionStatus.UNSUPPORT);
    }

    public EFunctionStatus getWechat() { return get(MessageType.WECHAT); }

    public EFunctionStatus getQq() { return get(MessageType.QQ); }

    public EFunctionStatus getFacebook() { return get(MessageType.FACEBOOK); }

    public EFunctionStatus getTwitter() { return get(MessageType.TWITTER); }

    public EFunctionStatus getLinkin() { return get(MessageType.LINKIN); }

    public EFunctionStatus getWhats() { return get(MessageType.WHATS); }

    public EFunctionStatus getInstagram() { return get(MessageType.INSTAGRAM); }

    public EFunctionStatus getSkype() { return get(MessageType.SKYPE); }

    public EFunctionStatus getGmail() { return get(MessageType.GMAIL); }

    public EFunctionStatus getSnapchat() { return get(MessageType.SNAPCHAT); }

    public EFunctionStatus getLine() { return get(MessageType.LINE); }

    public EFunctionStatus getViber() { return get(MessageType.VIBER); }

    public EFunctionStatus getMessenger() { return get(MessageType.MESSENGER); }

    public EFunctionStatus getKakaoTalk() { return get(MessageType.KAKAOTALK); }

    public EFunctionStatus getVkonTakte() { return get(MessageType.VKONTAKTE); }

    public EFunctionStatus getTim() { return get(MessageType.TIM); }

    public EFunctionStatus getDingTalk() { return get(MessageType.DINGTALK); }

    public EFunctionStatus getWorkWeChat() { return get(MessageType.WORKWECHAT); }

    public EFunctionStatus getOther() { return get(MessageType.OTHER); }
}
