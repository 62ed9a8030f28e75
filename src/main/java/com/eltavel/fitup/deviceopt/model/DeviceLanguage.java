package com.eltavel.fitup.deviceopt.model;

/** The language set on the watch. */
public class DeviceLanguage {
    private DLanguage language;

    public DLanguage getLanguage() {
        return language;
    }

    public void setLanguage(DLanguage language) {
        this.language = language;
    }
}
