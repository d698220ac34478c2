/*
 * Answers questions about the default Locale's language, reading it fresh on every call.
 */
package com.alrivik.config;

import java.util.Locale;

public class LanguageUtil {

    public static boolean isNotChinese() {
        // Prefix match on the language code, e.g. "zh" gives false and "en" gives true.
        return !Locale.getDefault().getLanguage().startsWith("zh");
    }

    public static final String getLanaguage() {
        return Locale.getDefault().getLanguage();
    }

    public static final String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public static boolean isLongLanguage() {
        // True only for Russian.
        return isRussian();
    }

    public static boolean isRussian() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language.equalsIgnoreCase("ru");
    }
}
