/*
 * Stand-in for the weather SDK's language enum (the SDK is not served here).
 */
package com.qweather.sdk.bean.base;

public enum Lang {
    ZH_HANS, ZH_HANT, EN, JA, DE, FR, IT, ES, RU, KO, PT, SV, TR, VI
}
