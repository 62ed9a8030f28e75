package com.eltavel.fitup.deviceopt.model;

/**
 * Declaration order fixes each constant's ordinal(). Inserting or moving one, UNKONW included,
 * shifts the ordinal of every constant after it.
 */
public enum DLanguage {
    CHINA, //中文
    CHINA_TRADITIONAL, //中文繁体
    ENGLISH, //英文
    JAPAN, //日文
    KOREA, //韩文
    DEUTSCH,//德语
    RUSSIA, //俄语
    SPANISH,//西班牙语
    ITALIA, //意大利语
    FRENCH, //法语
    VIETNAM,//越南语
    PORTUGUESA,//葡萄牙语
    SWEDISH,//瑞典语
    TURKISH,//土耳其语
    UYGHUR,//维吾尔语
    UNKONW,
    HUNGARIAN,//匈牙利
    SLOVENIAN, //斯洛文尼亚
    POLAND,//波兰
    MONGOLIA,//蒙古语
    CROATIAN;//克罗地亚
}
