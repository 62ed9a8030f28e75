package com.eltavel.fitup.deviceopt.model;

/** The app a message shown on the watch comes from. */
public enum MessageType {
    WECHAT, QQ, FACEBOOK, TWITTER, LINKIN, WHATS, INSTAGRAM, SKYPE, GMAIL, SNAPCHAT, LINE, VIBER, MESSENGER,
    KAKAOTALK, VKONTAKTE, TIM, DINGTALK, WORKWECHAT, OTHER
}
