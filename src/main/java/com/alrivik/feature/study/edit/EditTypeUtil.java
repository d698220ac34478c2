/*
 * Maps a scan or paper type string to the settings that depend on it: filter configuration, assets
 * directory, detection type, category key, a normalized type and a display title. Each method
 * switches on the exact string, and unknown types take the default branch, which in most methods
 * matches scan_document. A null type throws NullPointerException, because a switch on a String
 * calls hashCode.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.license.edit.LicenseFilterConfig;
import com.alrivik.ui.resource.ResourceUtil;

public class EditTypeUtil {

    @NonNull
    public static synchronized FilterConfigCmsModel getFilterConfig(@NonNull String paperType) {
        switch (paperType) {
            case "license":
                return new LicenseFilterConfig.LicenseFilterCmsModel(paperType,
                        new LicenseFilterConfig.CameraLicenseFilterConfig());
            case "test_paper_scan":
            case "homework_beautify":
            case "remove_answer":
                return new FilterConfigCmsModel(paperType, new FilterConfigCmsModel.PaperConfig());
            default:
                return new FilterConfigCmsModel(paperType, new FilterConfigCmsModel.DefaultConfig());
        }
    }

    @NonNull
    public static String getAssetsDir(String type) {
        String dir = "";
        switch (type) {
            case "screen_recorder":
                dir = "assets_screen_record";
                break;
            case "paper":
                dir = "assets_wipe_write";
                break;
            case "scan_book":
                dir = "assets_scan_book";
                break;
            case "scan_document":
            default:
                dir = "assets_scan";
                break;
            case "mistake_record":
            case "test_paper_scan":
            case "homework_beautify":
            case "remove_answer":
                dir = "assets_paper";
                break;
        }
        return dir;
    }

    /**
     * Only screen_recorder maps to screen_detect; every other type, listed or not, returns
     * common_multi_detect.
     */
    public static String getDetectType(String type) {
        switch (type) {
            case "paper":
                return "common_multi_detect";
            case "screen_recorder":
                return "screen_detect";
            case "scan_document":
                return "common_multi_detect";
            default:
                return "common_multi_detect";
        }
    }

    @NonNull
    public static String getCategoryKey(String type) {
        String dir = "";
        switch (type) {
            case "screen_recorder":
                dir = "screen_recorder";
                break;
            case "paper":
                dir = "pay_wipe_write_scan";
                break;
            case "scan_book":
                dir = "scan_book";
                break;
            case "homework_beautify":
                dir = "homework_beautify";
                break;
            default:
            case "scan_document":
                dir = "scan_document";
                break;
            case "test_paper_scan":
            case "mistake_record":
            case "remove_answer":
                dir = "assets_paper";
                break;
        }
        return dir;
    }

    @NonNull
    public static String normalizeType(String type) {
        String paperType = type;
        switch (type) {
            case "scan_document":
            default:
                paperType = "scan_document";
                break;
            case "test_paper_scan":
            case "homework_beautify":
            case "remove_answer":
                paperType = "test_paper_scan";
                break;
            case "scan_book":
                paperType = "scan_book";
                break;
            case "screen_recorder":
                paperType = "screen_recorder";
                break;
           case "paper":
                paperType = "paper";
                break;
        }
        return paperType;
    }

    /**
     * line_draw has its own title here even though the other methods treat it as unknown. Unknown
     * types share the scan_document title, and each call resolves the string through ResourceUtil.
     */
    public static String getTitle(@NonNull String type) {
        String title = "";
        switch (type) {
            case "paper":
                title = ResourceUtil.getString(R.string.sk_paper);
                break;
            case "test_paper_scan":
                title = ResourceUtil.getString(R.string.sk_test_paper_scan);
                break;
            case "scan_document":
                title = ResourceUtil.getString(R.string.sk_paper_scan_title);
                break;
            case "line_draw":
                title = ResourceUtil.getString(R.string.sk_line_draw);
                break;
            case "homework_beautify":
                title = ResourceUtil.getString(R.string.sk_test_paper_beauty);
                break;
            case "remove_answer":
                title = ResourceUtil.getString(R.string.sk_test_paper_remove_answer);
                break;
            case "screen_recorder":
                title = ResourceUtil.getString(R.string.sk_screen_recorder);
                break;
            case "scan_book":
                title = ResourceUtil.getString(R.string.sk_scan_book);
                break;
            case "mistake_record":
                title = ResourceUtil.getString(R.string.sk_mistake_record);
                break;
            default:
                title = ResourceUtil.getString(R.string.sk_paper_scan_title);
                break;
        }
        return title;
    }

}
