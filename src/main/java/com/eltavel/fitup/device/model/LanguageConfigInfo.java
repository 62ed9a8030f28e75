package com.eltavel.fitup.device.model;

import java.util.List;

/**
 * The server's watch-language configuration: the base and full language lists, and which list
 * each watch model takes ("base", "all" or "special" with its own list).
 */
public class LanguageConfigInfo {
    public List<String> baseLanguages_code;
    public List<String> allLanguages_code;
    public List<Device> devices;

    public static class Device {
        public String deviceName;
        public int deviceNumber;
        public String type;
        public List<String> special;
    }
}
