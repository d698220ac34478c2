/*
 * Reports a request failure's message to the result log. When checkChid is set, it reports only if
 * the chid stored in params equals the reporter's current chid.
 */
package com.alrivik.feature.study.main.request;

import android.text.TextUtils;

import java.util.HashMap;

import resultlog.ResultLogReporter;
import io.reactivex.functions.Consumer;

final public class ErrorConsumer implements Consumer<Throwable> {

    public final boolean checkChid;
    public final HashMap params;

    public ErrorConsumer(boolean checkChid, HashMap params) {
        this.checkChid = checkChid;
        this.params = params;
    }

    @Override
    public void accept(Throwable e) {
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("request_error_msg", e.getMessage());
        String currentChid = ResultLogReporter.getCurrentChid();
        // With checkChid false, every error is reported and params is not read. If params has no
        // "chid", TextUtils.equals(null, current) matches only when the current chid is also null.
        if (!checkChid || TextUtils.equals((CharSequence) params.get("chid"), currentChid)) {
            ResultLogReporter.report(logMap);
        }
    }
}
