/*
 * Opens a non-empty URL in a biz web window. It builds a JSON request with the URL, "camera" as
 * the load source, a style parameter and the window type. It then dispatches MSG_URL_LOADED, opens
 * the page through JSApiBizHandler, and queues the QR-code click tracking on ThreadManager.
 */
package com.alrivik.feature.study.main.universal.result;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.context2.Logger2;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

public final class WebUrlObserver implements Observer {

    public final UniversalResultPresenter resultWindow;

    public WebUrlObserver(UniversalResultPresenter presenter) {
        this.resultWindow = presenter;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String url = (String) obj;
        UniversalResultPresenter presenter = this.resultWindow;
        // Null or empty values do nothing, so clearing the observed value never opens a page.
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("url", url);
                jSONObject.put("loadFrom", "camera");
                // The style parameter is added only when the URL does not already contain that
                // key.
                if (StringUtils2.isNotBlank(url) && !url.contains("uc_biz_str")) {
                    jSONObject.put("uc_biz_str", "OPT%3aBACK_BTN_STYLE%400%7cOPT%3aTOOLBAR_STYLE%401%7cqk_enable_gesture%3afalse");
                }
                jSONObject.put("window_type", "biz");
                // MSG_URL_LOADED is dispatched before the page is opened, not after it loads.
                EventDispatcher.getInstance().dispatch(MessageIds.MSG_URL_LOADED);
                JSApiBizHandler.openPageForJs(jSONObject);
                // Tracking is queued only after openPageForJs returns.
                ThreadManager.execute(() -> UniversalResultPresenter.trackQrcodeClick(presenter));
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }

}
