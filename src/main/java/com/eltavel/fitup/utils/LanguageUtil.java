/*
 * Works out which interface language the app uses and turns it into the forms other code needs.
 * The current choice comes from a cached AppLanguage; if there is none, it comes from a stored
 * number, where -1 or 0 mean "follow the system locale", and the result is cached. The choice's
 * property index then drives parallel switches that produce a java.util.Locale, a device DLanguage
 * or a weather SDK Lang. The Locale feeds the methods that rebuild or update a Context's resource
 * configuration. The languages offered for a device come from the device data manager's language
 * config, or from a fixed local list of sixteen entries when that config is incomplete.
 */
package com.eltavel.fitup.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.qweather.sdk.bean.base.Lang;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.LanguageConfigInfo;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.model.DLanguage;
import com.eltavel.fitup.setup.model.AppLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and no fields of its own, so all shared state lives in the preference
 * helpers and DeviceDataManager it reads.
 */
public class LanguageUtil {

    /**
     * 获取语言信息（本地缓存）
     */
    public static AppLanguage getSelectLanguage(Context context) {
        // The cached AppLanguage wins whenever it exists, so later changes to the stored index or
        // the system locale have no effect here until that cache is replaced.
        AppLanguage language = CommonConfigSPUtils.getLastSelectLanguage();
        if (null != language) {
            return language;
        }
        // Reads the stored numeric choice through the application instance rather than the passed
        // context, then resolves it; -1 or 0 resolve to the current system language at this
        // moment.
        language = getLanguage(context, SpUtil.getSelectLanguage(MyApplication.getInstance()));
        // Saves the resolved object so the next call returns it from the first branch without
        // rebuilding it. A system-derived choice is therefore fixed at whatever the system locale
        // was on the first uncached call.
        CommonConfigSPUtils.saveLastSelectLanguage(language);
        return language;
    }

    /**
     * Chooses which language codes a device with this name and number may use, then turns them
     * into AppLanguage objects through convertLanguage. Codes that getLocalLanguage does not
     * recognise are dropped, so the list can be shorter than the config's code list, or empty.
     */
    public static List<AppLanguage> getLanguageList(Context context, String deviceName, int deviceNum) {
        LanguageConfigInfo configInfo = DeviceDataManager.getInstance().getLanguageConfigInfo();

        // Without both code lists the config cannot be used at all, so every locally known
        // language is offered instead.
        if (configInfo == null || configInfo.baseLanguages_code == null || configInfo.allLanguages_code == null) {
            return getLocalAllLanguage(context);
        }

        // A config with no per-device entries means every device gets the base list.
        if (configInfo.devices == null || configInfo.devices.isEmpty()) {
            return convertLanguage(context, configInfo.baseLanguages_code);
        }

        // A device matches only when both the name (null-safe through TextUtils.equals) and the
        // exact number agree. For example, a config entry with the same name but a different
        // number is skipped.
        for (LanguageConfigInfo.Device device : configInfo.devices) {
            if (TextUtils.equals(device.deviceName, deviceName) && device.deviceNumber == deviceNum) {
                // The type string selects the list. A "special" entry with a null list, or any
                // other type string, falls through to the break and ends up with the base list
                // below.
                if (TextUtils.equals(device.type, "base")) {
                    return convertLanguage(context, configInfo.baseLanguages_code);
                } else if (TextUtils.equals(device.type, "all")) {
                    return convertLanguage(context, configInfo.allLanguages_code);
                } else if (TextUtils.equals(device.type, "special") && device.special != null) {
                    return convertLanguage(context, device.special);
                }
                // only the first matching device is considered
                break;
            }
        }

        // Reached when no device entry matched, or when the first match had an unusable type, so
        // the base list is the default in both cases.
        return convertLanguage(context, configInfo.baseLanguages_code);
    }

    /**
     * Keeps the order of the incoming codes and silently skips any code that getLocalLanguage maps
     * to null. The input list must not be null, because the loop dereferences it.
     */
    private static List<AppLanguage> convertLanguage(Context context, List<String> languages) {
        List<AppLanguage> languageList = new ArrayList<>();
        for (String code : languages) {
            AppLanguage language = getLocalLanguage(context, code);
            if (language != null) {
                languageList.add(language);
            }
        }
        return languageList;
    }

    /**
     * Maps one config language code to a freshly built AppLanguage with its flag drawable and two
     * localised display strings, or returns null for an empty or unknown code.
     */
    public static AppLanguage getLocalLanguage(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // Matching is exact and case-sensitive. Spanish and German need their region suffix
        // ("es-ES", "de-DE"), so a bare "es" or "de" returns null and the language disappears from
        // the converted list.
        switch (code) {
            case "zh-Hans":
                return new AppLanguage(AppLanguage.Properties.simpleChinese, R.drawable.national_flag_china, context.getString(R.string.app_sample_chinese), context.getString(R.string.app_sample_chinese2));
            case "zh-Hant":
                return new AppLanguage(AppLanguage.Properties.traditionalChinese, R.drawable.national_flag_hk, context.getString(R.string.app_traditional_chinese), context.getString(R.string.app_traditional_chinese2));
            case "en":
                return new AppLanguage(AppLanguage.Properties.english, R.drawable.national_flag_us, context.getString(R.string.app_english), context.getString(R.string.app_english2));
            case "pl":
                return new AppLanguage(AppLanguage.Properties.poland, R.drawable.national_flag_portugal, context.getString(R.string.app_poland), context.getString(R.string.app_poland2));
            case "tr":
                return new AppLanguage(AppLanguage.Properties.turkish, R.drawable.national_flag_portugal, context.getString(R.string.app_turkish), context.getString(R.string.app_turkish2));
            case "sv":
                return new AppLanguage(AppLanguage.Properties.sweden, R.drawable.national_flag_portugal, context.getString(R.string.app_svenska), context.getString(R.string.app_svenska2));
            case "pt":
                return new AppLanguage(AppLanguage.Properties.portuguese, R.drawable.national_flag_portugal, context.getString(R.string.app_portuguese), context.getString(R.string.app_portuguese2));
            case "ko":
                return new AppLanguage(AppLanguage.Properties.korean, R.drawable.national_flag_korea, context.getString(R.string.app_korean), context.getString(R.string.app_korean2));
            case "ru":
                return new AppLanguage(AppLanguage.Properties.russian, R.drawable.national_flag_russia, context.getString(R.string.app_russian), context.getString(R.string.app_russian2));
            case "es-ES":
                return new AppLanguage(AppLanguage.Properties.spanish, R.drawable.national_flag_spain, context.getString(R.string.app_spanish), context.getString(R.string.app_spanish2));
            case "it":
                return new AppLanguage(AppLanguage.Properties.italian, R.drawable.national_flag_italy, context.getString(R.string.app_italian), context.getString(R.string.app_italian2));
            case "fr":
                return new AppLanguage(AppLanguage.Properties.french, R.drawable.national_flag_france, context.getString(R.string.app_french), context.getString(R.string.app_french2));
            case "ja":
                return new AppLanguage(AppLanguage.Properties.japanese, R.drawable.national_flag_japan, context.getString(R.string.app_japanese), context.getString(R.string.app_japanese2));
            case "de-DE":
                return new AppLanguage(AppLanguage.Properties.german, R.drawable.national_flag_germany, context.getString(R.string.app_german), context.getString(R.string.app_german2));
            case "mn":
                return new AppLanguage(AppLanguage.Properties.mongolia, R.drawable.national_flag_portugal, context.getString(R.string.app_mongolia), context.getString(R.string.app_mongolia2));
            case "vi":
                return new AppLanguage(AppLanguage.Properties.vietnam, R.drawable.national_flag_portugal, context.getString(R.string.app_vietnam), context.getString(R.string.app_vietnam2));

        }
        // A null here is how convertLanguage knows to leave the code out.
        return null;
    }

    /**
     * Builds all sixteen languages that getLocalLanguage recognises, in a fixed display order
     * (Chinese variants, English, Japanese, German and so on, ending with Vietnamese and
     * Mongolian). This order is independent of the order in any config code list.
     */
    public static List<AppLanguage> getLocalAllLanguage(Context context) {
        List<AppLanguage> languages = new ArrayList<>();

        AppLanguage simpleChinese = new AppLanguage(AppLanguage.Properties.simpleChinese, R.drawable.national_flag_china, context.getString(R.string.app_sample_chinese), context.getString(R.string.app_sample_chinese2));
        AppLanguage traditionalChinese = new AppLanguage(AppLanguage.Properties.traditionalChinese, R.drawable.national_flag_hk,context.getString(R.string.app_traditional_chinese), context.getString(R.string.app_traditional_chinese2));
        AppLanguage english  = new AppLanguage(AppLanguage.Properties.english, R.drawable.national_flag_us, context.getString(R.string.app_english), context.getString(R.string.app_english2));
            AppLanguage japanese  = new AppLanguage(AppLanguage.Properties.japanese, R.drawable.national_flag_japan,context.getString(R.string.app_japanese), context.getString(R.string.app_japanese2));
            AppLanguage german  = new AppLanguage(AppLanguage.Properties.german, R.drawable.national_flag_germany,context.getString(R.string.app_german), context.getString(R.string.app_german2));
            AppLanguage french  = new AppLanguage(AppLanguage.Properties.french, R.drawable.national_flag_france,context.getString(R.string.app_french), context.getString(R.string.app_french2));
            AppLanguage italian  = new AppLanguage(AppLanguage.Properties.italian, R.drawable.national_flag_italy,context.getString(R.string.app_italian), context.getString(R.string.app_italian2));
            AppLanguage spanish  = new AppLanguage(AppLanguage.Properties.spanish, R.drawable.national_flag_spain, context.getString(R.string.app_spanish), context.getString(R.string.app_spanish2));
            AppLanguage russian  = new AppLanguage(AppLanguage.Properties.russian, R.drawable.national_flag_russia, context.getString(R.string.app_russian), context.getString(R.string.app_russian2));
            AppLanguage korean  = new AppLanguage(AppLanguage.Properties.korean, R.drawable.national_flag_korea,context.getString(R.string.app_korean), context.getString(R.string.app_korean2));
            AppLanguage portuguese = new AppLanguage(AppLanguage.Properties.portuguese, R.drawable.national_flag_portugal, context.getString(R.string.app_portuguese), context.getString(R.string.app_portuguese2));
            AppLanguage sv = new AppLanguage(AppLanguage.Properties.sweden, R.drawable.national_flag_portugal, context.getString(R.string.app_svenska), context.getString(R.string.app_svenska2));
            AppLanguage tr = new AppLanguage(AppLanguage.Properties.turkish, R.drawable.national_flag_portugal, context.getString(R.string.app_turkish), context.getString(R.string.app_turkish2));
            AppLanguage pl = new AppLanguage(AppLanguage.Properties.poland, R.drawable.national_flag_portugal, context.getString(R.string.app_poland), context.getString(R.string.app_poland2));
            AppLanguage vn = new AppLanguage(AppLanguage.Properties.vietnam, R.drawable.national_flag_portugal, context.getString(R.string.app_vietnam), context.getString(R.string.app_vietnam2));
            AppLanguage mongolia = new AppLanguage(AppLanguage.Properties.mongolia, R.drawable.national_flag_portugal, context.getString(R.string.app_mongolia), context.getString(R.string.app_mongolia2));
        languages.add(simpleChinese);
        languages.add(traditionalChinese);
        languages.add(english);
        languages.add(japanese);
        languages.add(german);
        languages.add(french);
        languages.add(italian);
        languages.add(spanish);
        languages.add(russian);
        languages.add(korean);
        languages.add(portuguese);
        languages.add(sv);
        languages.add(tr);
        languages.add(pl);
        languages.add(vn);
        languages.add(mongolia);

        return languages;
    }
    /**
     * Goes through getSelectLanguage, so it may trigger the first resolution and caching, and
     * returns the code field of the selected language's property.
     */
    public static String getLanguageCode(Context context) {
        return getSelectLanguage(context).getProperty().code;
    }

    /**
     * Maps the device's preferred locale to an AppLanguage using only a two-letter prefix of the
     * language, plus the country for Chinese. Any unmatched language falls back to English.
     */
    public static AppLanguage getSystemLanguage(Context context) {
        Locale defaultLocale;
        // From API 24 the first entry of the default LocaleList is the user's top preference;
        // older releases only expose a single default Locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            defaultLocale = LocaleList.getDefault().get(0);
        } else {
            defaultLocale = Locale.getDefault();
        }
        String language = defaultLocale.getLanguage();
        String country = defaultLocale.getCountry();
        // Chinese is split by country alone. "zh" with country CN gives simplified Chinese, and
        // every other country, including an empty one or SG, gives traditional Chinese.
        if (language.startsWith("zh")) {
            if (country.equalsIgnoreCase("cn")) {
                return new AppLanguage(AppLanguage.Properties.simpleChinese, R.drawable.national_flag_china, context.getString(R.string.app_sample_chinese), context.getString(R.string.app_sample_chinese2));
            } else {
                return new AppLanguage(AppLanguage.Properties.traditionalChinese, R.drawable.national_flag_hk,context.getString(R.string.app_traditional_chinese), context.getString(R.string.app_traditional_chinese2));
            }

        } else if (language.startsWith("en")) {
            return new AppLanguage(AppLanguage.Properties.english, R.drawable.national_flag_us, context.getString(R.string.app_english), context.getString(R.string.app_english2));
        } else if (language.startsWith("fr")) {
            return new AppLanguage(AppLanguage.Properties.french, R.drawable.national_flag_france,context.getString(R.string.app_french), context.getString(R.string.app_french2));
        } else if (language.startsWith("de")) {
            return new AppLanguage(AppLanguage.Properties.german, R.drawable.national_flag_germany,context.getString(R.string.app_german), context.getString(R.string.app_german2));
        } else if (language.startsWith("es")) {
            return new AppLanguage(AppLanguage.Properties.spanish, R.drawable.national_flag_spain, context.getString(R.string.app_spanish), context.getString(R.string.app_spanish2));
        } else if (language.startsWith("it")) {
            return new AppLanguage(AppLanguage.Properties.italian, R.drawable.national_flag_italy,context.getString(R.string.app_italian), context.getString(R.string.app_italian2));
        } else if (language.startsWith("ru")) {
            return new AppLanguage(AppLanguage.Properties.russian, R.drawable.national_flag_russia, context.getString(R.string.app_russian), context.getString(R.string.app_russian2));
        } else if (language.startsWith("pt")) {
            return new AppLanguage(AppLanguage.Properties.portuguese, R.drawable.national_flag_portugal, context.getString(R.string.app_portuguese), context.getString(R.string.app_portuguese2));
        } else if (language.startsWith("ja")) {
            return new AppLanguage(AppLanguage.Properties.japanese, R.drawable.national_flag_japan,context.getString(R.string.app_japanese), context.getString(R.string.app_japanese2));
        } else if (language.startsWith("ko")) {
            return new AppLanguage(AppLanguage.Properties.korean, R.drawable.national_flag_korea,context.getString(R.string.app_korean), context.getString(R.string.app_korean2));
        } else if (language.startsWith("sv")) {
            return new AppLanguage(AppLanguage.Properties.sweden, R.drawable.national_flag_portugal, context.getString(R.string.app_svenska), context.getString(R.string.app_svenska2));
        } else if (language.startsWith("tr")) {
            return new AppLanguage(AppLanguage.Properties.turkish, R.drawable.national_flag_portugal, context.getString(R.string.app_turkish), context.getString(R.string.app_turkish2));
        } else if (language.startsWith("mn")) {
            return new AppLanguage(AppLanguage.Properties.mongolia, R.drawable.national_flag_portugal, context.getString(R.string.app_mongolia), context.getString(R.string.app_mongolia2));
        } else if (language.startsWith("pl")) {
            return new AppLanguage(AppLanguage.Properties.poland, R.drawable.national_flag_portugal, context.getString(R.string.app_poland), context.getString(R.string.app_poland2));
        } else if (language.startsWith("vi")) {
            return new AppLanguage(AppLanguage.Properties.vietnam, R.drawable.national_flag_portugal, context.getString(R.string.app_vietnam), context.getString(R.string.app_vietnam2));
        } else {
            // Languages with no branch above, such as Hungarian or Croatian, are shown as English.
            return new AppLanguage(AppLanguage.Properties.english, R.drawable.national_flag_us, context.getString(R.string.app_english), context.getString(R.string.app_english2));
        }
    }

    /**
     * 获取语言参数
     */
    public static Locale getLanguageLocale(Context context) {
        // Every locale lookup goes through the cached selection, so the result follows
        // getSelectLanguage's cache rules.
        AppLanguage language = getSelectLanguage(context);
        // Logs the selection through the app's logger each time a locale is computed, which
        // happens on every context wrap or configuration update.
        Logger.i(context, "MyApplication", "selectLanguage=" + language.toString());
        // Uses the same index numbering as getLanguage(Context, int), where for example 1 is
        // simplified Chinese, 3 English and 20 Vietnamese. Languages without a Locale constant are
        // built from their ISO code.
        switch (language.getProperty().index) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;

            case 2:
                return Locale.TRADITIONAL_CHINESE;

            case 3:
                return Locale.ENGLISH;

            case 4:
                return Locale.JAPANESE;

            case 5:
                return Locale.GERMAN;

            case 6:
                return Locale.FRENCH;

            case 7:
                return Locale.ITALIAN;

            case 8:
                // An empty country makes a language-only locale, so resources are chosen by
                // language without a regional variant.
                return new Locale("es", "");

            case 9:
                return new Locale("ru", "");

            case 10:
                return Locale.KOREAN;

            case 11:
                return new Locale("pt", "");

            case 12:
                return new Locale("sv", "");

            case 13:
                return new Locale("tr", "");

            case 14:
                return new Locale("hu", "");

            case 15:
                return new Locale("sl", "");

            case 16:
                return new Locale("hr", "");

            case 17:
                // Pairs the "ug" language with the country code of Locale.CHINA, so this locale
                // carries a country part, unlike the others built here.
                return new Locale("ug", Locale.CHINA.getCountry());

            case 18:
                return new Locale("mn", "");

            case 19:
                return new Locale("pl", "");

            case 20:
                return new Locale("vi", "");

        }
        // Any index outside 1 to 20 gives English, matching the English fallbacks elsewhere in
        // this class.
        return Locale.ENGLISH;
    }

    /**
     * 获取语言信息（device）
     */
    public static DLanguage getLanguage(Context context) {
        // Converts the cached selection into the device-side language enum, using the same index
        // scheme as getLanguageLocale. This lets the device and the app show the same language.
        AppLanguage language = getSelectLanguage(context);
        // Index 11 gives Portuguese and 20 Vietnamese. Any index not listed falls to the English
        // return below.
        switch (language.getProperty().index) {
            case 1:
                return DLanguage.CHINA;

            case 2:
                return DLanguage.CHINA_TRADITIONAL;

            case 3:
                return DLanguage.ENGLISH;

            case 4:
                return DLanguage.JAPAN;

            case 5:
                return DLanguage.DEUTSCH;

            case 6:
                return DLanguage.FRENCH;

            case 7:
                return DLanguage.ITALIA;

            case 8:
                return DLanguage.SPANISH;

            case 9:
                return DLanguage.RUSSIA;

            case 10:
                return DLanguage.KOREA;

            case 11:
                return DLanguage.PORTUGUESA;


            case 12:
                return DLanguage.SWEDISH;

            case 13:
                return DLanguage.TURKISH;

            case 14:
                return DLanguage.HUNGARIAN;

            case 15:
                return DLanguage.SLOVENIAN;

            case 16:
                return DLanguage.CROATIAN;

            case 17:
                return DLanguage.UYGHUR;

            case 18:
                return DLanguage.MONGOLIA;

            case 19:
                return DLanguage.POLAND;

            case 20:
                return DLanguage.VIETNAM;

        }
        // The default matches the other index switches, so an unknown index behaves consistently
        // across app, device and weather output.
        return DLanguage.ENGLISH;
    }

    /**
     * 获取语言信息（qweather）
     */
    public static Lang getLang(Context context) {
        // Converts the selection into the weather SDK's Lang using the same index numbering. Fewer
        // languages are covered here than in the device and Locale switches.
        AppLanguage language = getSelectLanguage(context);
        // Indexes 14 to 19 have no case. For example, Polish (19) or Mongolian (18) make weather
        // requests use Lang.EN while the app itself shows Polish or Mongolian.
        switch (language.getProperty().index) {
            case 1:
                return Lang.ZH_HANS;
            case 2:
                return Lang.ZH_HANT;
            case 3:
                return Lang.EN;
            case 4:
                return Lang.JA;
            case 5:
                return Lang.DE;
            case 6:
                return Lang.FR;
            case 7:
                return Lang.IT;
            case 8:
                return Lang.ES;
            case 9:
                return Lang.RU;
            case 10:
                return Lang.KO;
            case 11:
                return Lang.PT;
            case 12:
                return Lang.SV;
            case 13:
                return Lang.TR;
            case 20:
                return Lang.VI;

        }
        // English is the fallback for any index without a matching SDK constant.
        return Lang.EN;
    }

  /**
   * Turns the stored numeric preference into an AppLanguage. The case order is irrelevant because
   * each case returns, so the numbers are what must stay in step with the index switches above.
   */
  public static AppLanguage getLanguage(Context context,int selectLanguage) {
        switch (selectLanguage) {
            // Both -1 and 0 mean "use the system language", so getSystemLanguage's prefix rules
            // decide the result.
            case -1:
            case 0:
                return getSystemLanguage(context);
            case 1:
                return new AppLanguage(AppLanguage.Properties.simpleChinese, R.drawable.national_flag_china, context.getString(R.string.app_sample_chinese), context.getString(R.string.app_sample_chinese2));
            case 2:
                return new AppLanguage(AppLanguage.Properties.traditionalChinese, R.drawable.national_flag_hk, context.getString(R.string.app_traditional_chinese), context.getString(R.string.app_traditional_chinese2));
            case 3:
                return new AppLanguage(AppLanguage.Properties.english, R.drawable.national_flag_us, context.getString(R.string.app_english), context.getString(R.string.app_english2));
            case 4:
                return new AppLanguage(AppLanguage.Properties.japanese, R.drawable.national_flag_japan,context.getString(R.string.app_japanese), context.getString(R.string.app_japanese2));
            case 10:
                return new AppLanguage(AppLanguage.Properties.korean, R.drawable.national_flag_korea,context.getString(R.string.app_korean), context.getString(R.string.app_korean2));
            case 5:
                return new AppLanguage(AppLanguage.Properties.german, R.drawable.national_flag_germany,context.getString(R.string.app_german), context.getString(R.string.app_german2));
            case 6:
                return new AppLanguage(AppLanguage.Properties.french, R.drawable.national_flag_france,context.getString(R.string.app_french), context.getString(R.string.app_french2));
            case 7:
                return new AppLanguage(AppLanguage.Properties.italian, R.drawable.national_flag_italy,context.getString(R.string.app_italian), context.getString(R.string.app_italian2));
            case 11:
                return new AppLanguage(AppLanguage.Properties.portuguese, R.drawable.national_flag_portugal, context.getString(R.string.app_portuguese), context.getString(R.string.app_portuguese2));
            case 8:
                return new AppLanguage(AppLanguage.Properties.spanish, R.drawable.national_flag_spain, context.getString(R.string.app_spanish), context.getString(R.string.app_spanish2));
            case 9:
                return new AppLanguage(AppLanguage.Properties.russian, R.drawable.national_flag_russia, context.getString(R.string.app_russian), context.getString(R.string.app_russian2));
            case 12:
                return new AppLanguage(AppLanguage.Properties.sweden, R.drawable.national_flag_portugal, context.getString(R.string.app_svenska), context.getString(R.string.app_svenska2));
            case 13:
                return new AppLanguage(AppLanguage.Properties.turkish, R.drawable.national_flag_portugal, context.getString(R.string.app_turkish), context.getString(R.string.app_turkish2));
            case 19:
                return new AppLanguage(AppLanguage.Properties.poland, R.drawable.national_flag_portugal, context.getString(R.string.app_poland), context.getString(R.string.app_poland2));
            case 20:
                return new AppLanguage(AppLanguage.Properties.vietnam, R.drawable.national_flag_portugal, context.getString(R.string.app_vietnam), context.getString(R.string.app_vietnam2));
            case 18:
                return new AppLanguage(AppLanguage.Properties.mongolia, R.drawable.national_flag_portugal, context.getString(R.string.app_mongolia), context.getString(R.string.app_mongolia2));
            // Numbers with no case, 14 to 17 among them, resolve to English rather than null, so
            // callers always get an object.
            default:
                return new AppLanguage(AppLanguage.Properties.english, R.drawable.national_flag_us, context.getString(R.string.app_english), context.getString(R.string.app_english2));
        }
    }

    /**
     * Meant for an attachBaseContext override. The caller must use the returned context, because
     * on API 24 and later the localised configuration lives only in that new context.
     */
    public static Context attachBaseContext(Context context) {
        // Below API 24 the context is returned unchanged, so older releases depend on
        // changeAppLanguage or initAppLanguage to update resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = updateResources(context);
        }
        return context;
    }

    /**
     * Produces a context whose resources resolve strings for the selected locale, leaving the
     * passed context's own resources as they were.
     */
    private static Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = getLanguageLocale(context);
        Configuration configuration = resources.getConfiguration();
        // Setting both the primary locale and a one-entry LocaleList keeps them in agreement, so
        // resource lookups that consult the list do not fall back to other system locales.
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        // createConfigurationContext returns a new Context. Resources loaded through the original
        // context keep their previous locale.
        return context.createConfigurationContext(configuration);
    }

    /**
     * Applies the selected locale in place to the given context's existing Resources. Unlike
     * attachBaseContext, this works on any API level, but it does not check for a null context.
     */
    public static void changeAppLanguage(Context mContext) {
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();

        configuration.setLocale(getLanguageLocale(mContext));
        // updateConfiguration pushes the changed locale into these Resources, so strings loaded
        // afterwards through them use it. Views already inflated keep their old text until they
        // are recreated.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Does the same in-place update as changeAppLanguage, but returns quietly when the context is
     * null. That makes it usable where a context may not be available yet.
     */
    public static void initAppLanguage(final Context context) {
        if (context == null)
            return;

        Locale locale = getLanguageLocale(context);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Re-reads getResources() for the update. This uses the same Resources object the
        // configuration was taken from, assuming the context returns a stable instance.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * Formats a Locale as "language-COUNTRY". For example, Locale("en","US") gives "en-US", a
     * language-only locale such as Locale.ENGLISH gives "en-" with a trailing hyphen, and an empty
     * language gives "-". A null argument throws, because the method calls getLanguage on it.
     */
    public static String getLanguage(Locale local) {
        // The hyphen is appended even without a country, so every result contains exactly one "-"
        // separator.
        if (!TextUtils.isEmpty(local.getLanguage()))
            return TextUtils.isEmpty(local.getCountry()) ? local.getLanguage() + "-" : local.getLanguage() + "-" + local.getCountry();
        else
            return "-";
    }
}
