/*
 * Reads two OCR web settings through getParamConfig with defaults and caches them in static
 * fields.
 */
package imageocr.jsevent;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

public class OcrConfig {

    private static long clickTimeoutMs = -1;
    private static String webEnabledValue;

    /**
     * Web 场景下，超时时间默认为2s
     */
    public static long getClickTimeout() {
        // -1 means not read yet; the default "2000" gives 2000 ms.
        if (clickTimeoutMs == -1) {
            String val = CMSService.getInstance().getParamConfig("camera_image_ocr_web_click_timeout", "2000");
            clickTimeoutMs = Long.valueOf(val);
        }
        return clickTimeoutMs;
    }

    public static boolean isWebEnabled() {
        // An empty value is fetched again on each call, and only "1" enables.
        if (TextUtils.isEmpty(webEnabledValue)) {
            String val = CMSService.getInstance().getParamConfig("camera_image_ocr_web_enable", "0");
            webEnabledValue = val;
        }
        return "1".equals(webEnabledValue);
    }

}
