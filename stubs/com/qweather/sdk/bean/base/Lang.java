/*
 * Stand-in for the weather SDK's language enum (the SDK is not served here), with the code each
 * language is asked for by.
 */
package com.qweather.sdk.bean.base;

public enum Lang {
    ZH_HANS("zh"), ZH_HANT("zh-hant"), EN("en"), JA("ja"), DE("de"), FR("fr"), IT("it"), ES("es"),
    RU("ru"), KO("ko"), PT("pt"), SV("sv"), TR("tr"), VI("vi");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
