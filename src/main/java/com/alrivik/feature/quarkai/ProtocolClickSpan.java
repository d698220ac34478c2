/*
 * Clickable span for one agreement link. A click asks the dispatcher for a web window on the URL
 * and then reports true to the optional callback.
 */
package com.alrivik.feature.quarkai;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

class ProtocolClickSpan extends ClickableSpan {

    final String url;
    final ValueCallback callback;

    ProtocolClickSpan(String url, ValueCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull View widget) {
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.progressStyle = 1;
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0,0, params);
        // The callback runs only after the open-window message is sent, and a null callback is
        // allowed.
        if (callback != null) {
            callback.onReceiveValue(true);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the base span's link styling but removes its underline. In the agreement dialog,
        // separate color and bold spans set the final look.
        ds.setUnderlineText(false);
    }
}
