/*
 * Converts between two-letter translation codes and localised display names, and lists the targets
 * offered for a source. Display names are read from string resources into static fields once, when
 * the class initialises. toLanguageCode matches a name against those fields, and toDisplayName
 * maps a code back to a resource. getTargetLanguageNames goes from name to code, uses that code's
 * position in sourceLanguageCodes to pick a row of targetLanguageCodes, and turns each code in the
 * row back into a display name.
 */
package com.alrivik.feature.pagetranslate;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageCodes {

    /**
     * Position i here selects row i of targetLanguageCodes, so both arrays must stay the same
     * length and in the same order.
     */
    public static String[] sourceLanguageCodes = new String[]{
            "auto",
            "en"
    };
    /**
     * Row 0, for auto, offers 13 languages. Row 1, for en, offers the other 12, so English is not
     * a target when English is the source.
     */
    private static String[][] targetLanguageCodes = new String[][]{
            {"en", "zh",
                    "ru", "pt", "es", "fr",
                    "ar", "ko", "tr", "vi",
                    "pl", "id", "th"},
            {"zh",
                    "ru", "pt", "es", "fr",
                    "ar", "ko", "tr", "vi",
                    "pl", "id", "th"}
    };

    /**
     * These names are fixed when the class initialises, while toDisplayName reads the resource
     * again on every call.
     */
    private static String languageNameEn = ResourceUtil.getString(R.string.tran_en);
    private static String languageNameZh = ResourceUtil.getString(R.string.tran_zh);
    private static String languageNameRu = ResourceUtil.getString(R.string.tran_ru);
    private static String languageNamePt = ResourceUtil.getString(R.string.tran_pt);
    private static String languageNameEs = ResourceUtil.getString(R.string.tran_es);
    private static String languageNameFr = ResourceUtil.getString(R.string.tran_fr);
    private static String languageNameAr = ResourceUtil.getString(R.string.tran_ar);
    private static String languageNameKo = ResourceUtil.getString(R.string.tran_ko);
    private static String languageNameTr = ResourceUtil.getString(R.string.tran_tr);
    private static String languageNameVi = ResourceUtil.getString(R.string.tran_vi);
    private static String languageNamePl = ResourceUtil.getString(R.string.tran_pl);
    private static String languageNameId = ResourceUtil.getString(R.string.tran_id);
    private static String languageNameTh = ResourceUtil.getString(R.string.tran_th);

    /**
     * Exact equals against the cached names. Any other name, including the auto label, maps to
     * "auto". A null argument throws because equals is called on it.
     */
    public static String toLanguageCode(String languageName) {
        if (languageName.equals(languageNameEn)) {
            return "en";
        } else if (languageName.equals(languageNameZh)) {
            return "zh";
        } else if (languageName.equals(languageNameRu)) {
            return "ru";
        } else if (languageName.equals(languageNamePt)) {
            return "pt";
        } else if (languageName.equals(languageNameEs)) {
            return "es";
        } else if (languageName.equals(languageNameFr)) {
            return "fr";
        } else if (languageName.equals(languageNameAr)) {
            return "ar";
        } else if (languageName.equals(languageNameKo)) {
            return "ko";
        } else if (languageName.equals(languageNameTr)) {
            return "tr";
        } else if (languageName.equals(languageNameVi)) {
            return "vi";
        } else if (languageName.equals(languageNamePl)) {
            return "pl";
        } else if (languageName.equals(languageNameId)) {
            return "id";
        } else if (languageName.equals(languageNameTh)) {
            return "th";
        } else {
            return "auto";
        }
    }

    /**
     * Codes that match none of the 13 keep the tran_auto default; for example, "auto" or "de" both
     * yield the auto label. A null argument throws.
     */
    public static String toDisplayName(String languageCode) {
        int resId = R.string.tran_auto;
        if (languageCode.equals("en")) {
            resId = R.string.tran_en;
        } else if (languageCode.equals("zh")) {
            resId = R.string.tran_zh;
        } else if (languageCode.equals("ru")) {
            resId = R.string.tran_ru;
        } else if (languageCode.equals("pt")) {
            resId = R.string.tran_pt;
        } else if (languageCode.equals("es")) {
            resId = R.string.tran_es;
        } else if (languageCode.equals("fr")) {
            resId = R.string.tran_fr;
        } else if (languageCode.equals("ar")) {
            resId = R.string.tran_ar;
        } else if (languageCode.equals("ko")) {
            resId = R.string.tran_ko;
        } else if (languageCode.equals("tr")) {
            resId = R.string.tran_tr;
        } else if (languageCode.equals("vi")) {
            resId = R.string.tran_vi;
        } else if (languageCode.equals("pl")) {
            resId = R.string.tran_pl;
        } else if (languageCode.equals("id")) {
            resId = R.string.tran_id;
        } else if (languageCode.equals("th")) {
            resId = R.string.tran_th;
        }
        return ResourceUtil.getString(resId);
    }

    /**
     * Example: the English label maps to "en", which matches index 1, so the result is 12 names
     * starting with the Chinese label. Any other label uses row 0.
     */
    public static List<String> getTargetLanguageNames(String srcLanguageName) {
        String srcLanguageCode = toLanguageCode(srcLanguageName);
        // Stays 0 for every code except "en", so a source of "zh" also gets row 0, which still
        // contains zh.
        int idx = 0;
        // The literal bound 2 equals the current length of sourceLanguageCodes.
        for (int i = 0; i < 2; i++) {
            if (sourceLanguageCodes[i].equals(srcLanguageCode)) {
                idx = i;
                break;
            }
        }
        String[] languageCodes = targetLanguageCodes[idx];
        List<String> tl = new ArrayList<>();
        for (String languageCode : languageCodes) {
            tl.add(toDisplayName(languageCode));
        }
        return tl;
    }

}
