/*
 * Static switches read from CMS parameters; each is fetched on first use and cached in a static
 * field for the rest of the process. Two of them also accept a developer override. A switch is on
 * only when its value is exactly "1", and for tilt focus the match ignores case.
 */
package com.alrivik.feature.study.edit.result;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.model.SettingFlags;

public class ScanPelreTo {
    private static String remoteCropEnabledValue;
    private static String remoteCropLoadingEnabledValue;
    private static String hdRequestOptEnabledValue;
    private static String autoDetectFilterEnabledValue;
    private static String webLoadingEnabledValue;
    /**
     * Tri-state cache: 0 means not read yet, 1 enabled, -1 disabled.
     */
    private static int tiltFocusState = 0;

    private static String pdfTabEnabledValue;

    private static String wordTabEnabledValue;

    /**
     * 控制远程裁切：cd_scan_doc_enable_remote_crop_new
     * 值 1 打开远程裁切，0 不打开。默认 1。
     * 开发设置 dev_camera_scan_auto_crop_new 非空且不为 0 时优先。
     * */
    public static boolean isRemoteCropEnabled() {
        final String storeValue = SettingFlags.k("dev_camera_scan_auto_crop_new", null);
        // When the override takes priority, only "1" returns true; any other value, such as "2",
        // returns false without reading CMS.
        if (!TextUtils.isEmpty(storeValue) && !TextUtils.equals(storeValue, "0")) {
            return TextUtils.equals(storeValue, "1");
        }
        // Only null triggers a fetch, so an empty string returned by CMS stays cached.
        if (remoteCropEnabledValue == null) {
            remoteCropEnabledValue = CMSService.getInstance().getParamConfig("cd_scan_doc_enable_remote_crop_new", "1");
        }
        return "1".equals(remoteCropEnabledValue);
    }

    /**
     * 是否打开远端裁剪的 Loading 效果
     * <p>
     * cms 参数key：cd_scan_doc_remote_crop_loading，默认：1，打开状态
     * */
    public static boolean isRemoteCropLoadingEnabled() {
        // Uses the same override key as isRemoteCropEnabled, so one developer setting drives both
        // switches.
        final String storeValue = SettingFlags.k("dev_camera_scan_auto_crop_new", null);
        if (!TextUtils.isEmpty(storeValue) && !TextUtils.equals(storeValue, "0")) {
            return TextUtils.equals(storeValue, "1");
        }
        if (remoteCropLoadingEnabledValue == null) {
            remoteCropLoadingEnabledValue = CMSService.getInstance().getParamConfig("cd_scan_doc_remote_crop_loading", "1");
        }
        return "1".equals(remoteCropLoadingEnabledValue);
    }

    /**
     * 是否打开上传高清的策略
     * <p>
     * cms 参数key：cd_scan_doc_hd_request_opt，默认：1，打开状态
     * */
    public static boolean isHdRequestOptEnabled() {
        if (hdRequestOptEnabledValue == null) {
            hdRequestOptEnabledValue = CMSService.getInstance().getParamConfig("cd_scan_doc_hd_request_opt", "1");
        }
        return "1".equals(hdRequestOptEnabledValue);
    }

    /**
     * 拍摄页 tilt focus 功能
     * <p>
     * cms 参数key：cd_scan_doc_capture_tilt_focus，默认：1，结果只读取一次
     * */
    public static boolean isTiltFocusEnabled() {
        if (tiltFocusState == 0) {
            String tilt = CMSService.getInstance().getParamConfig("cd_scan_doc_capture_tilt_focus", "1");
            tiltFocusState = "1".equalsIgnoreCase(tilt) ? 1 : -1;
        }
        return tiltFocusState == 1;
    }


    /**
     * 控制自动滤镜：cd_scan_doc_auto_detect_filter_new
     * 值 0 表示关闭自动滤镜。为 1 时打开。
     * */
    public static boolean isAutoDetectFilterEnabled() {
        if (autoDetectFilterEnabledValue == null) {
            // The default passed is "0", so only an explicit "1" turns this on.
            autoDetectFilterEnabledValue = CMSService.getInstance().getParamConfig("cd_scan_doc_auto_detect_filter_new", "0");
        }
        return "1".equals(autoDetectFilterEnabledValue);
    }


    /**
     * 是否显示 pdf 标签页
     * cms 参数 key 为 cms_sk_enable_pdf_tab，默认值为 0。
     * 参数值为 1 时显示。
     */
    public static boolean isPdfTabEnabled() {
        // Here an empty cached value counts as unread, so an empty CMS result is fetched again on
        // every call.
        if (TextUtils.isEmpty(pdfTabEnabledValue)) {
            pdfTabEnabledValue = CMSService.getInstance().getParamConfig("cms_sk_enable_pdf_tab", "0");
        }
        return "1".equals(pdfTabEnabledValue);
    }

    /**
     * 结果页 WebView 加载页是否开启
     * 参数 key：camera_doc_result_page_loading_web
     */
    public static boolean isWebLoadingEnabled() {
        if (TextUtils.isEmpty(webLoadingEnabledValue)) {
            webLoadingEnabledValue = CMSService.getInstance().getParamConfig("camera_doc_result_page_loading_web", "0");
        }
        return "1".equals(webLoadingEnabledValue);
    }


    /**
     * 是否展示word标签页
     */
    public static boolean isWordTabEnabled() {
        if (TextUtils.isEmpty(wordTabEnabledValue)) {
            // This switch defaults to "1", while the PDF and web-loading switches default to "0".
            wordTabEnabledValue = CMSService.getInstance().getParamConfig("camera_cylerio_wordtab_enable", "1");
        }
        return "1".equals(wordTabEnabledValue);
    }
}
