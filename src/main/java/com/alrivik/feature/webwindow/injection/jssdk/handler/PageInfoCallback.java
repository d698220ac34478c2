/*
 * Builds a page-info JSON for a web window and returns it through a JS callback. The url field
 * always comes from the stored url. Novel details are added only when the window's load params
 * have a channel equal to that url and supply a target with info. The scene, from and
 * page_open_source fields come from the window's load options, and window_type comes from the
 * toolbar state or the url's parameters. A null window produces no reply, and any exception
 * produces UNKNOWN_ERROR with an empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import jssdk.JsCallback;
import app.velreria.params.VelreRiaParams;
import app.brilavio.NovelPageTarget;
import app.brilavio.BrilaVioInfo;

public final class PageInfoCallback implements ValueCallback {
    public final String url;
    public final JsCallback callback;

    public PageInfoCallback(String str, JsCallback resultCallback) {
        this.url = str;
        this.callback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object window) {
        String pageUrl = url;
        JsCallback resultCallback = callback;
        WebWindow webWindow = (WebWindow) window;
        if (webWindow != null) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("url", pageUrl);
                NovelPageTarget novelPageTarget = null;
                BrilaVioInfo brilaVioInfo = null;
                WebWindowParams urlLoadParam = webWindow.getUrlLoadParam();
                // TextUtils.equals treats two nulls as equal, so a null url matches a null
                // channel.
                if (urlLoadParam != null && TextUtils.equals(pageUrl, urlLoadParam.channel)) {
                    novelPageTarget = urlLoadParam.getBizCallback();
                    if (novelPageTarget != null) {
                        brilaVioInfo = novelPageTarget.getInfo();
                    }
                }
                Objects.toString(brilaVioInfo);
                // "title" gets the target's getUrl value, or "" when there is no target or that
                // value is null.
                String str2 = novelPageTarget != null ? novelPageTarget.getUrl() : "";
                if (str2 == null) {
                    str2 = "";
                }
                jSONObject.put("title", str2);
                // Each novel field maps null to "", so all four keys are present whenever info
                // exists.
                if (brilaVioInfo != null) {
                    String query = brilaVioInfo.getQuery();
                    if (query == null) {
                        query = "";
                    }
                    jSONObject.put("query", query);
                    String novelId = brilaVioInfo.getNovelId();
                    if (novelId == null) {
                        novelId = "";
                    }
                    jSONObject.put("novel_id", novelId);
                    String bookName = brilaVioInfo.getBookName();
                    if (bookName == null) {
                        bookName = "";
                    }
                    jSONObject.put("novel_name", bookName);
                    String author = brilaVioInfo.getAuthor();
                    if (author == null) {
                        author = "";
                    }
                    jSONObject.put("novel_author", author);
                }
                // Both values default to "". When load options produce JSON, a missing "from" or
                // "page_open_source" also reads as "".
                String openFrom = "";
                String openSource = openFrom;
                if (webWindow.getLoadOptions() != null) {
                    JSONObject loadOptions = webWindow.getLoadOptions().toJsonInfo();
                    if (loadOptions != null) {
                        openFrom = loadOptions.optString("from", openFrom);
                        openSource = loadOptions.optString("page_open_source");
                    } else {
                        openSource = openFrom;
                    }
                }
                String str5 = openFrom;
                // Novel info overrides the scene but not "from": from "search" with novel info
                // gives scene "novel" and from "search".
                if (brilaVioInfo != null) {
                    str5 = "novel";
                }
                if (str5 == null) {
                    str5 = "";
                }
                jSONObject.put("scene", str5);
                if (openFrom == null) {
                    openFrom = "";
                }
                jSONObject.put("from", openFrom);
                if (openSource == null) {
                    str5 = "";
                } else {
                    str5 = openSource;
                }
                jSONObject.put("page_open_source", str5);
                // window_type is "1" when the window has its toolbar enabled or the url parameters
                // ask for toolbar style, otherwise "2". It is omitted entirely for an empty url.
                if (!TextUtils.isEmpty(pageUrl)) {
                    Map<String, String> parseBizParams = VelreRiaParams.parseBizParams(pageUrl);
                    jSONObject.put("window_type", (webWindow.isToolbarEnable() || VelreRiaParams.isToolbarStyle(parseBizParams)) ? "1" : "2");
                }
                jSONObject.toString();
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
            } catch (Exception e) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        }
    }
}
