/*
 * Decides whether an OCR result needs a formatted export and, if so, runs a WholeOcrPicRequestTask
 * on ThreadManager. That task reports a FormatResult through the given callback.
 */
package com.alrivik.feature.study.main.dococr;

import app.util5.StringUtils2;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

public class FormattedResultHandler {

    private boolean formatEnabled;

    private WebResultJsEventHelper helper;

    public FormattedResultHandler(boolean formatEnabled, WebResultJsEventHelper helper) {
        this.formatEnabled = formatEnabled;
        this.helper = helper;
    }

    /**
     * Formatting is skipped, and success reported at once with page 0 and a null url, unless one
     * of three holds: formatting is enabled, the session tag matches "asset_officetab" via
     * StringUtils2.equalsIgnoreCaseLength, or the JSON has data_modified true.
     */
    public void formatResult(JSONObject json, String ocrId, String type, int index, ValueCallback2<FormatResult> callback) {
        boolean optBoolean = json.optBoolean("data_modified", false);
        if (!formatEnabled && !StringUtils2.equalsIgnoreCaseLength(helper.getSessionTag(), "asset_officetab") && !optBoolean) {
            callback.onReceiveValue(new FormatResult(true, 0, null));
            return;
        }
        // A missing formattedResult key yields an empty string rather than null.
        String optString = json.optString("formattedResult", "");
        ThreadManager.execute(new WholeOcrPicRequestTask(this, ocrId, optString, type, callback, index));
    }

    /**
     * Plain result holder; failures built elsewhere use pageIndex 0 and a null url.
     */
    public static class FormatResult {
        public int pageIndex;

        public boolean success;

        public String url;

        public FormatResult(boolean success, int pageIndex, String url) {
            this.success = success;
            this.pageIndex = pageIndex;
            this.url = url;
        }

    }
}
