/*
 * Two callbacks that tell whether a message send succeeded or failed, and pass nothing else.
 */
package com.eltavel.fitup.deviceopt.listener;

public interface SendMessageListener {
    void onSendSuccess();

    void onSendFail();
}
