/*
 * Maps media action type codes, given as strings, to Chinese display labels. It also sorts codes
 * into large image, triple image, horizontal video and portrait video groups. Several codes share
 * one label, and the group checks cover both open and download codes.
 */
package media.openlabel;

import android.text.TextUtils;

public class MediaActionLabels {

    /**
     * 获取媒体打开类型对应的文案，未知类型返回空串
     *
     * @return 文案
     */
    public static String getActionLabel(String actionType) {
        // Null or empty input returns the empty string, the same as an unknown code.
        if (TextUtils.isEmpty(actionType)) {
            return "";
        }
        String actionText;
        // The switch compares strings by exact value, so '01' does not match '1'.
        switch (actionType) {
            case "1":
            case "61":
            case "77":
                actionText = "大图打开";
                break;
            case "2":
            case "62":
            case "78":
                actionText = "小图打开";
                break;
            case "4":
            case "64":
                actionText = "大图下载";
                break;
            case "3":
            case "63":
            case "79":
                actionText = "三图打开";
                break;
            case "34":
            case "66":
                actionText = "三图下载";
                break;
            case "65":
                actionText = "小图下载";
                break;
            case "71":
            case "75":
                actionText = "竖版视频打开";
                break;
            case "72":
            case "76":
                actionText = "竖版视频下载";
                break;
            case "73":
            case "80":
                actionText = "信息流横版视频打开";
                break;
            case "74":
                actionText = "信息流横版视频下载";
                break;
            case "24":
                actionText = "横版视频打开";
                break;
            case "25":
                actionText = "横版视频下载";
                break;
            case "95":
                actionText = "竖版图片打开";
                break;
            case "96":
                actionText = "竖版图片下载";
                break;
            default:
                actionText = "";
                break;
        }
        return actionText;
    }

    /**
     * True for the large image open and download codes; null never matches.
     */
    public static boolean isLargeImage(String type) {
        return TextUtils.equals("61", type) ||
                TextUtils.equals("64", type) ||
                TextUtils.equals("1", type) ||
                TextUtils.equals("4", type) ||
                TextUtils.equals("77", type);
    }

    /**
     * Covers both the feed horizontal video codes and the plain horizontal video codes, for open
     * and download.
     */
    public static boolean isHorizontalVideo(String type) {
        return TextUtils.equals("73", type) ||
                TextUtils.equals("24", type) ||
                TextUtils.equals("80", type) ||
                TextUtils.equals("74", type) ||
                TextUtils.equals("25", type);
    }

    /**
     * Covers the triple image open and download codes, the same ones getActionLabel labels as
     * triple image.
     */
    public static boolean isTripleImage(String type) {
        return TextUtils.equals("63", type) ||
                TextUtils.equals("3", type) ||
                TextUtils.equals("79", type) ||
                TextUtils.equals("66", type) ||
                TextUtils.equals("34", type);
    }

    /**
     * Covers the portrait video open and download codes.
     */
    public static boolean isPortraitVideo(String type) {
        return TextUtils.equals("71", type) ||
                TextUtils.equals("75", type) ||
                TextUtils.equals("72", type) ||
                TextUtils.equals("76", type);
    }
}
