/*
 * Maps a PaperImageType integer to the string name used for that image type, falling back to a
 * generated name for codes not listed here.
 */
package com.alrivik.feature.study.edit.result;

public final class PaperImageTypeNames {
    /**
     * Codes 0 to 5 and the powers of two from 8 to 1024 are filters and basic types. Codes from
     * 2048 up to 2065 cover the remover, printer, certificate, art and painting styles. A switch
     * matches by value, so 2057 can sit out of order. Any unlisted code returns "t_" followed by
     * its decimal value; for example, 6 gives "t_6" and 4096 gives "t_4096". Every case returns
     * directly, so no case falls through into the next.
     */
    public static String typeToName(@PaperImageType int type) {
        switch (type) {
            case 2048:
                return "shadow_remover";
            case 1024:
                return "wipe_write";
            case 5:
                return "auto_select";
            case 0:
                return "origin";
            case 1:
                return "correct";
            case 2:
                return "filter_binary";
            case 3:
                return "work_scene";
            case 4:
                return "filter_grayscaling";
            case 8:
                return "filter_enhance";
            case 16:
                return "filter_brightening";
            case 32:
                return "filter_rectification";
            case 64:
                return "filter_watermark";
            case 128:
                return "filter_descreen";
            case 256:
                return "filter_toner_saving";
            case 512:
                return "filter_screenshot";
            case 2049:
                return "printer";
            case 2057:
                return "certificate";
            case 2050:
                return "art_pop_shadow";
            case 2051:
                return "art_color_enhance";
            case 2052:
                return "art_vivid_warm";
            case 2053:
                return "art_vivid_cool";
            case 2054:
                return "art_vivid_food";
            case 2055:
                return "art_vivid_landscape";
            case 2056:
                return "art_vivid_human";
            case 2058:
                return "art_fantastic_food";
            case 2059:
                return "art_fantastic_landscape";
            case 2060:
                return "art_fantastic_human";
            case 2061:
                return "painting_brighten";
            case 2062:
                return "painting_line_art";
            case 2063:
                return "painting_color_enhance";
            case 2064:
                return "painting_sketch";
            case 2065:
                return "painting_cartoon";
            default:
                return "t_" + type;
        }

    }
}
