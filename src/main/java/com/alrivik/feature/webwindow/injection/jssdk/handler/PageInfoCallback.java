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
    public final void onReceiveValue(Object obj) {
        String str = url;
        JsCallback resultCallback = callback;
        WebWindow webWindow = (WebWindow) obj;
        if (webWindow != null) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("url", str);
                NovelPageTarget novelPageTarget = null;
                BrilaVioInfo brilaVioInfo = null;
                WebWindowParams urlLoadParam = webWindow.getUrlLoadParam();
                if (urlLoadParam != null && TextUtils.equals(str, urlLoadParam.channel)) {
                    novelPageTarget = urlLoadParam.getBizCallback();
                    if (novelPageTarget != null) {
                        brilaVioInfo = novelPageTarget.getInfo();
                    }
                }
                Objects.toString(brilaVioInfo);
                String str2 = novelPageTarget != null ? novelPageTarget.getUrl() : "";
                if (str2 == null) {
                    str2 = "";
                }
                jSONObject.put("title", str2);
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
                String str3 = "";
                String str4 = str3;
                if (webWindow.getLoadOptions() != null) {
                    JSONObject loadOptions = webWindow.getLoadOptions().toJsonInfo();
                    if (loadOptions != null) {
                        str3 = loadOptions.optString("from", str3);
                        str4 = loadOptions.optString("page_open_source");
                    } else {
                        str4 = str3;
                    }
                }
                String str5 = str3;
                if (brilaVioInfo != null) {
                    str5 = "novel";
                }
                if (str5 == null) {
                    str5 = "";
                }
                jSONObject.put("scene", str5);
                if (str3 == null) {
                    str3 = "";
                }
                jSONObject.put("from", str3);
                if (str4 == null) {
                    str5 = "";
                } else {
                    str5 = str4;
                }
                jSONObject.put("page_open_source", str5);
                if (!TextUtils.isEmpty(str)) {
                    Map<String, String> parseBizParams = VelreRiaParams.parseBizParams(str);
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
