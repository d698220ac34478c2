/*
 * Turns page statistics calls into StatAgent and UtStatReporter events. ut.toUT2 needs a funcId.
 * funcId 2001 is treated as a page entry: it derives a short spm from spm-cnt, keeps the last five
 * page identities and reports a page show unless _skippage is set. Any other funcId needs a logkey
 * and becomes a custom event, with an extra click record for one doodle action.
 * ut.addNextPageProperties sends every argument pair as a map event. Replies are {result: code},
 * with 0 for success, 1 for a missing funcId or logkey, and 2 for an exception.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.promotion.doodle.model.FenleVioData;
import com.alrivik.business.promotion.doodle.model.FenleVioModel;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtStatReporter;

import appstatus.AppStatus;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import app.stat4.PageIdentity;
import app.util5.StringUtils2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UtStatHandler implements JsApiHandler {

    /**
     * Keys dropped from every parameter map before it is reported.
     */
    private static final List<String> IGNORED_PARAM_KEYS = Arrays.asList("functype");

    /**
     * History of page entries, owned by this handler instance and capped in handlePageEntry.
     */
    private LinkedList<PageIdentity> pageHistory = new LinkedList<>();

    @Override
    public boolean checkAuth(String apiName, String origin, String extra) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject args, int id, String extra, JsCallback callback) {
        JSApiResult result = null;
        if (StringUtils2.equalsIgnoreCaseLength(apiName, "ut.toUT2")) {
            try {
                String funcId = args.optString("funcId");
                if (StringUtils2.isBlank(funcId)) {
                    // A blank funcId is rejected with code 1 before any other argument is read.
                    result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResultJson("1"));
                } else {
                    String logKey = args.optString("logkey");
                    String currentUrl = args.optString("url");
                    // The map keeps every non-blank argument, so funcId, logkey and url are also
                    // sent along as event parameters.
                    Map<String, String> stringStringMap = parseStatParams(args);
                    if ("2001".equals(funcId)) {
                        result = handlePageEntry(currentUrl, stringStringMap);
                    } else {
                        result = handleStatEvent(funcId, logKey, currentUrl, stringStringMap);
                    }
                }
            } catch (Exception e) {
                // Null args also ends up here, because args.optString throws a
                // NullPointerException, and the page gets code 2.
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResultJson("2"));
            }
        } else if (StringUtils2.equalsIgnoreCaseLength(apiName, "ut.addNextPageProperties")) {
            try {
                Map<String, String> stringStringMap = parseStatParams(args);
                // Every argument pair except functype and blank values is sent as one map event,
                // with no required keys.
                StatAgent.trackMapEvent(stringStringMap);
                result = new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("0"));
            } catch (Exception e) {
                result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResultJson("2"));
            }
        }
        if (result != null) {
            // An API name matching neither branch leaves result null and gets no reply.
            callback.onResult(result);
        }
        return "";
    }

    @NonNull
    private Map<String, String> parseStatParams(JSONObject args) {
        // Copies each argument into a string map, skipping functype and values that
        // StringUtils2.isBlank rejects. optString turns numbers into text, so {funcId: 2001, url:
        // "p"} becomes {funcId: "2001", url: "p"}.
        Map<String, String> stringStringMap = new HashMap<>();
        Iterator<String> keys = args.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            if (IGNORED_PARAM_KEYS.contains(next)) continue;
            //解析k v
            String v = args.optString(next);
            if (StringUtils2.isBlank(v)) {
                continue;
            }
            stringStringMap.put(next, v);
        }
        return stringStringMap;
    }

    /**
     * Wraps a status code as {result: value}. The same shape serves success and error replies.
     */
    private JSONObject buildResultJson(String value) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", value);
        } catch (Exception ex) {
            //ignore
        }
        return object;
    }

    private JSApiResult handlePageEntry(String currentUrl, Map<String, String> param) {
        String originSpm = param.get("spm-cnt");
        String finalSpm = "";
        if (!StringUtils2.isBlank(originSpm)) {
            //spm-cnt 3.21241100001.4.1
            //需要取 3.21241100001 作为spm
            String[] split = originSpm.split("\\.");
            // A value with no dot splits into one piece, so "abc" leaves finalSpm empty.
            if (split != null && split.length >= 2) {
                finalSpm = split[0] + "." + split[1];
            }
        }
        // Effectively final copies, so the anonymous PageIdentity can capture them.
        String finalCurrentUrl = currentUrl;
        String finalFinalSpm = finalSpm;
        PageIdentity pageIdentity = new PageIdentity() {
            @Override
            public String getSpm() {
                return finalFinalSpm;
            }

            @Override
            public String getPageName() {
                return finalCurrentUrl;
            }
        };
        // Removing the oldest entry before adding caps the list at five. At size five, the first
        // entry is dropped and the new one is appended.
        if (pageHistory.size() > 4) {
            pageHistory.remove(0);
        }
        pageHistory.add(pageIdentity);
        // Any non-blank _skippage still puts the page into history, but sends neither the page
        // show nor the page event.
        boolean isIgnore = !StringUtils2.isBlank(param.get("_skippage"));
        if (!isIgnore) {
            UtStatReporter.onPageShow(pageIdentity, false);
            StatAgent.trackPageEvent(pageIdentity, param);
        }
        return new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("0"));
    }

    private JSApiResult handleStatEvent(String funcId, String logKey, String paramUrl, Map<String, String> params) {
        // A blank logkey is rejected with code 1, so the doodle check below never runs for it.
        if (StringUtils2.isBlank(logKey)) {
            return new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResultJson("1"));
        }
        // logkey is read again from the parsed map. Both values come from the same argument key,
        // so here they agree.
        if ("fenlevio_useraction".equals(params.get("logkey"))) {
            if ("click_doodle".equals(params.get("action"))) {
                String series = params.get("series");
                FenleVioData fenleVioData = FenleVioModel.getInstance().getData();
                // The click is recorded only when the stored data has a non-blank series equal to
                // the series the page sent.
                if (fenleVioData != null && StringUtils2.isNotBlank(fenleVioData.series) && StringUtils2.equalsNullSafe(fenleVioData.series, series)) {
                    FenleVioData.ShowInfo showInfo = fenleVioData.mShowInfo;
                    if (showInfo != null) {
                        AppStatus.recordClick(4, series, showInfo.mClickNum, showInfo.mTomorrowRecover);
                    }
                }
            }
        }

        // A funcId that is not an integer is reported as 0.
        StatAgent.trackCustomEvent(paramUrl, StringUtils2.parseIntOrDefault(funcId, 0), logKey, "", "", "", params);
        return new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("0"));
    }


    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }
}
