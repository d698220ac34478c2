/*
 * Receives a URL string and opens it in a biz window through JSApiBizHandler, or shows a toast
 * when the string is empty. The loadFrom label given at construction is sent along with every page
 * it opens.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.context2.Logger2;
import org.json.JSONObject;
import app.util5.StringUtils2;

public final class OpenUrlCallback implements ValueCallback {
    public final String loadFrom;

    public OpenUrlCallback(String loadFrom) {
        this.loadFrom = loadFrom;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String loadFrom = this.loadFrom;
        String url = (String) value;
        // Null and empty strings both take the toast branch.
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONObject json = new JSONObject();
                json.put("url", url);
                json.put("loadFrom", loadFrom);
                // The fixed uc_biz_str value is added only when the URL does not already contain
                // that text, so a URL that has it keeps its own. A whitespace-only URL passes the
                // isEmpty check but is blank, so it gets no uc_biz_str.
                if (StringUtils2.isNotBlank(url) && !url.contains("uc_biz_str")) {
                    json.put("uc_biz_str", "OPT%3aBACK_BTN_STYLE%400%7cOPT%3aTOOLBAR_STYLE%401%7cqk_enable_gesture%3afalse");
                }
                json.put("window_type", "biz");
                JSApiBizHandler.openPageForJs(json);
            } catch (Exception e) {
                Logger2.logException("", e);
            }
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiQueryClassifyJumpHandler_42731c9e), 0);
        }
    }
}
