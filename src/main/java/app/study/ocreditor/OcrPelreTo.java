/*
 * Reads two on/off switches from CMS config; each is true only when its value is exactly 1, and
 * the default is 0.
 */
package app.study.ocreditor;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

public class OcrPelreTo {

    private static String traceEnabledCache;

    private static String ocrEnabledCache;

    public static boolean isTraceEnabled() {
        if (TextUtils.isEmpty(traceEnabledCache)) {
            // Caches the first non-empty value; an empty result is fetched again on the next call.
            traceEnabledCache = CMSService.getInstance().getParamConfig("camera_imageocr_trace_enable", "0");
        }
        return "1".equals(traceEnabledCache);
    }

    public static boolean isOcrEnabled() {
        if (TextUtils.isEmpty(ocrEnabledCache)) {
            ocrEnabledCache = CMSService.getInstance().getParamConfig("camera_imageocr_enable", "0");
        }
        return "1".equals(ocrEnabledCache);
    }
}
