/*
 * Recognises 13-digit codes that start with 978 and opens a configurable book lookup page for
 * them. Unlike the drug handler, it answers the callback synchronously, before the page link is
 * built.
 */
package com.alrivik.feature.study.main.scancode;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.model.SettingFlags;

import raldetec.RaldeTecReporter;
import app.context2.Logger2;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TextbookCodeHandler {
    /**
     * matches() requires the whole text to be 978 plus 10 digits. For example, 9787040000000
     * passes, while a 12-digit or 14-digit code fails.
     */
    private static Pattern bookPattern = Pattern.compile("^978\\d{10}");

    public void handle(@NonNull ScanResult2 scanResult,@NonNull ScanResultCallback handleCallback) {
        if (TextUtils.isEmpty(scanResult.text)) {
            handleCallback.onResult(false, scanResult);
            return;
        }
        if (!bookPattern.matcher(scanResult.text).matches()) {
            handleCallback.onResult(false, scanResult);
            return;
        }
        // The scan is claimed before the page is built. A later failure is only logged, and the
        // caller still sees the scan as handled.
        handleCallback.onResult(true, scanResult);

        RaldeTecReporter.reportScheme(scanResult.extras, "textbook", scanResult.text);

        try {
            String url = CMSService.getInstance().getParamConfig("cms_book_barcode_assistant_url", "https://books.example/api/rest?method=education.home&req_period=all&q=%s&type=1");
            // The scanned code fills the template's %s, and a configured template without %s
            // ignores the argument. The entry and biz parameters are appended in either case.
            String resultUrl = String.format(Locale.CHINA, url , scanResult.text)
                    + "&entry=camera" +
                    "&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AHANDLE_BACK_EVENT%400%7COPT%3Aqk_long_clk%400/";

            JSONObject param = new JSONObject();
            param.put("window_type", "biz");
            param.put("url", resultUrl);
            // pure is "0" only when the dev flag is set.
            param.put("pure", SettingFlags.getBoolean("dev_use_quark_biz_web_window", false) ? "0" : "1");
            param.put("loadFrom", "camera");
            JSApiBizHandler.openPageForJs(param);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
