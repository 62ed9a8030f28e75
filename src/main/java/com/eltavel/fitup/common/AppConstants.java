package com.eltavel.fitup.common;

public class AppConstants {
    /** Stem of the app's log files (see Logger). */
    public static final String LOG_NAME = "FitupLog";
    /** Versions of the privacy policy and user agreement, as the server last gave them. */
    public static String privaceUrlVersion = "0";
    public static String userAgreementVersion = "0";
}
