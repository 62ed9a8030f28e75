/*
 * Pairs each offered language with a Properties entry, which holds a numeric index, a language
 * code and the matching DLanguage. Each language also carries a flag drawable resource and two
 * display names, all fixed at construction. LanguageAdapter compares the index to mark the
 * selected row, so indices must stay unique.
 */
package com.eltavel.fitup.setup.model;

import com.eltavel.fitup.deviceopt.model.DLanguage;

/**
 * A language the app offers: its fixed properties, flag and names (in English and in itself).
 */
public class AppLanguage {

    /**
     * Indices run 1 to 13 and then 18 to 20. They are compared as stored values, not as enum
     * ordinals, so entries can be reordered without changing them.
     */
    public enum Properties {
        simpleChinese(1, "zh-Hans", DLanguage.CHINA),
        traditionalChinese(2, "zh-Hant", DLanguage.CHINA_TRADITIONAL),
        english(3, "en", DLanguage.ENGLISH),
        japanese(4, "ja", DLanguage.JAPAN),
        german(5, "de-DE", DLanguage.DEUTSCH),
        french(6, "fr", DLanguage.FRENCH),
        italian(7, "it", DLanguage.ITALIA),
        spanish(8, "es-ES", DLanguage.SPANISH),
        russian(9, "ru", DLanguage.RUSSIA),
        korean(10, "ko", DLanguage.KOREA),
        portuguese(11, "pt", DLanguage.PORTUGUESA),
        sweden(12, "sv", DLanguage.SWEDISH),
        turkish(13, "tr", DLanguage.TURKISH),
        mongolia(18, "mn", DLanguage.MONGOLIA),
        poland(19, "pl", DLanguage.POLAND),
        vietnam(20, "vi", DLanguage.VIETNAM);

        public final int index;
        public final String code;
        /**
         * The device-side language constant that matches this app language.
         */
        public final DLanguage language;

        Properties(int index, String code, DLanguage language) {
            this.index = index;
            this.code = code;
            this.language = language;
        }
    }

    private final Properties property;
    /**
     * A drawable resource id, which LanguageAdapter sets on an ImageView.
     */
    private final int flag;
    private final String name;
    private final String name2;

    public AppLanguage(Properties property, int flag, String name, String name2) {
        this.property = property;
        this.flag = flag;
        this.name = name;
        this.name2 = name2;
    }

    public Properties getProperty() {
        return property;
    }

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name2;
    }

    @Override
    public String toString() {
        // Prints the enum constant's name and the first display name.
        return "AppLanguage{" + property + ", " + name + "}";
    }
}
