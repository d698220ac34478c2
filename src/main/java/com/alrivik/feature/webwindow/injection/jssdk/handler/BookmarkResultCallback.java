/*
 * Turns a Boolean outcome into a reply for a page script. True reports success at once. False in
 * video mode posts a bundle with the page's title, URL and video details through the event
 * dispatcher, then reports success. False in any other case adds a timestamped bookmark under the
 * stored parent and leaves the reply to BooleanValueCallback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;
import app.brilavio.BrilaVioInfo;

public final class BookmarkResultCallback implements ValueCallback {
    public final JsCallback callback;
    public final BrilaVioInfo bookmarkParent;
    public final boolean isVideoMode;
    public final String title;
    public final String url;
    public final String videoInfo;

    public BookmarkResultCallback(JsCallback jsCallback, boolean isVideoMode, String title, String url, String videoInfo, BrilaVioInfo bookmarkParent) {
        this.callback = jsCallback;
        this.isVideoMode = isVideoMode;
        this.title = title;
        this.url = url;
        this.videoInfo = videoInfo;
        this.bookmarkParent = bookmarkParent;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The value must be a non-null Boolean: any other object fails the cast, and null fails
        // the unboxing.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        JsCallback jsCallback = this.callback;
        if (booleanValue) {
            if (jsCallback != null) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'success'}"));
            }
        } else if (this.isVideoMode) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", this.title);
            bundle.putString("URL", this.url);
            // The success result below does not wait on the message. The script is told success as
            // soon as sendMessage returns, whatever the receiver does with the bundle.
            bundle.putBoolean("ASYNC", true);
            bundle.putString("VIDEO_INFO", this.videoInfo);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ADD_VIDEO_FAVORITE, 0, 0, bundle);
            if (jsCallback != null) {
                jsCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'success'}"));
            }
        } else {
            // Only this branch hands the reply to another callback: the script hears success or
            // failure when addAsync invokes BooleanValueCallback. The bookmark's time is the
            // current wall-clock milliseconds.
            BookmarkManager.getInstance().addAsync(BookmarkItem.create(this.title, this.url, this.bookmarkParent, System.currentTimeMillis()), new BooleanValueCallback(jsCallback));
        }
    }
}
