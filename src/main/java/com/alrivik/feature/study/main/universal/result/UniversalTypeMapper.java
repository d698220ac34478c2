/*
 * Maps a universal result type name to a numeric code string and to an icon drawable. Both methods
 * switch over the same nine type names.
 */
package com.alrivik.feature.study.main.universal.result;

import android.text.TextUtils;

import com.bririlin.browser.R;

public class UniversalTypeMapper {

    /**
     * Null or empty input gives "9" and an unknown name gives the empty string. For example,
     * "table" gives "3", "face" gives "10" and "scan_document" gives "1".
     */
    public static String getTypeCode(String universalType) {
        if (TextUtils.isEmpty(universalType)) {
            return "9";
        }
        switch (universalType) {
            case "question_search":
                return "6";
            case "mit_ocr_trans":
                return "7";
            case "face":
                return "10";
            case "paper":
                return "8";
            case "table":
                return "3";
            case "license":
                return "4";
            case "scan_document":
                return "1";
            case "kousuan":
                return "5";
            case "screen_recorder":
                return "2";
            default:
                return "";
        }
    }

    /**
     * This method has no empty check. A null argument makes the string switch throw
     * NullPointerException, and an empty or unknown name returns null, so callers need to handle a
     * null icon.
     */
    public static Integer getIconResource(String universalType) {
        switch (universalType) {
            case "question_search":
                return R.drawable.icon_universal_question;
            case "mit_ocr_trans":
                return R.drawable.icon_universal_translate;
            case "face":
                return R.drawable.icon_universal_face;
            case "paper":
                return R.drawable.icon_universal_paper;
            case "table":
                return R.drawable.icon_universal_table;
            case "license":
                return R.drawable.icon_universal_license;
            case "scan_document":
                return R.drawable.icon_universal_scan;
            case "kousuan":
                return R.drawable.icon_universal_kousuan;
            case "screen_recorder":
                return R.drawable.icon_universal_screen;
            default:
                return null;
        }
    }



}
