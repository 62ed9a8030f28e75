package com.eltavel.fitup.deviceopt.model;

/** The watch's message-reminder switches per app. */
public class SocialMsg {
}
