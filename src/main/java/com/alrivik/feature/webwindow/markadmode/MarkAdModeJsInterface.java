/*
 * Exposes a JavaScript bridge, named by JS_NAME, through which the mark-ad script reports back to
 * the hosting window. Every method casts mCallback to WebWindow, so the object passed in must be
 * one. Selected elements and generated rules arrive as JSON string arrays; they are parsed with
 * fastjson and, when non-empty, handed to the ad-block managers keyed by the window's current URL.
 * Count updates and failures go straight to the window. When the callback is null, every method
 * does nothing.
 */
package com.alrivik.feature.webwindow.markadmode;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.uc.webview.export.JavascriptInterface;
import com.alrivik.feature.adblock.AdBlockManager;
import com.alrivik.feature.adblock.MarkAdJsRuleManager;
import com.alrivik.feature.webwindow.WebWindow;
import com.ucweb.common.util.network.URLUtil;

import collection.CollectionUtils;

import java.util.List;

@Keep
public class MarkAdModeJsInterface {

    public static final String JS_NAME = "MarkAdModeJsInterface";

    private static final String TAG = "MarkAdModeJs";

    /**
     * Empty marker type that declares no methods; the bridge only ever uses it by casting it to
     * WebWindow.
     */
    public interface WebWindowHost {

    }

    private WebWindowHost mCallback;

    public MarkAdModeJsInterface(WebWindowHost callback) {
        mCallback = callback;
    }

    /**
     * Expects a JSON array of strings, such as ["a","b"]. A null or empty string, an empty array
     * or unparseable input leaves the marked elements unchanged.
     */
    @JavascriptInterface
    public void onMarkSelectedElements(String json) {
        if (mCallback != null) {
            WebWindow window = (WebWindow) mCallback;
            try {
                if (!TextUtils.isEmpty(json)) {
                    // Parsing sits inside the try, so malformed JSON throws and is swallowed by
                    // the catch below.
                    List<String> elements = JSON.parseArray(json, String.class);
                    if (!CollectionUtils.isEmpty(elements)) {
                        AdBlockManager.addMarkedElements(window.getUrl(), elements);
                    }
                }
            } catch (Throwable e) {
                // malformed data from the page is ignored
            }
        }
    }

    @JavascriptInterface
    public void updateMarkedElementCount(int count) {
        if (mCallback != null) {
            ((WebWindow) mCallback).updateMarkedElementCount(count);
        }
    }

    /**
     * Rules are stored in two places: saved under the page's host, and added to the ad-block
     * manager under the full URL. If saveRules throws, the catch swallows the error and
     * addMarkAdRules is skipped.
     */
    @JavascriptInterface
    public void onMarkAdJs(String jsonRules) {
        if (mCallback != null) {
            WebWindow window = (WebWindow) mCallback;
            try {
                if (!TextUtils.isEmpty(jsonRules)) {
                    List<String> rules = JSON.parseArray(jsonRules, String.class);
                    if (!CollectionUtils.isEmpty(rules)) {
                        MarkAdJsRuleManager.saveRules(URLUtil.getHost(window.getUrl()), rules);
                        AdBlockManager.addMarkAdRules(window.getUrl(), rules);
                    }
                }
            } catch (Throwable e) {
                // malformed rules from the page are ignored
            }
        }
    }

    /**
     * Forwards the script's failure reason to the window unchanged, including null.
     */
    @JavascriptInterface
    public void onMarkAdFail(String reason) {
        if (mCallback != null) {
            ((WebWindow) mCallback).onMarkAdFail(reason);
        }
    }
}
