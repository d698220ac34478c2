/*
 * Receives a list of URIs and attaches them to the given intent as EXTRA_STREAM with the given
 * MIME type. It then opens a chooser from the top activity and reports TRUE to the wrapped
 * callback. An empty list reports FALSE without opening anything, and the intent is left unchanged
 * in that case.
 */
package com.alrivik.base.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;
import app.util5.StringUtils2;

import java.util.ArrayList;

class SystemHelper$3 implements ValueCallback<ArrayList<Uri>> {

    final ValueCallback callback;

    final String mimeType;

    final Intent intent;

    final String chooserTitle;


    SystemHelper$3(ValueCallback valueCallback, Intent intent, String mimeType, String chooserTitle) {
        this.callback = valueCallback;
        this.intent = intent;
        this.mimeType = mimeType;
        this.chooserTitle = chooserTitle;
    }


    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(ArrayList<Uri> arrayList) {
        ArrayList<Uri> uris = arrayList;
        if (uris.isEmpty()) {
            this.callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        this.intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        this.intent.setType(this.mimeType);
        Activity topActivity = AppContextHolder.getTopActivity();
        // A blank chooserTitle falls back to the built-in default "分享到".
        Intent intentCreateChooser = Intent.createChooser(this.intent, StringUtils2.isBlank(this.chooserTitle) ? "分享到" : this.chooserTitle);
        topActivity.startActivity(intentCreateChooser);
        this.callback.onReceiveValue(Boolean.TRUE);
    }
}
