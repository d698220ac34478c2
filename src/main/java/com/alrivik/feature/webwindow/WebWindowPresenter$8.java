/*
 * Handles a saved long-pressed image. For a QR-code request, it sends the file path to the scan
 * flow. Otherwise, when the save succeeded, it starts a picture search on the file with a
 * listener. On success the listener opens a web window for the returned channel, and on failure it
 * shows a toast; either way it deletes the file. Stats record the search page view and each
 * outcome.
 */
package com.alrivik.feature.webwindow;

import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.picsearch.search.PictureSearchHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import message.EventDispatcher;
import message.MessageIds;
import app.file2.FileUtils3;
import java.io.File;
import app.stat6.EventListener2;
import alrivik.picsearch.stat.PicSearchStat;

class WebWindowPresenter$8 implements ValueCallback<Bundle> {
    final /* synthetic */ WebWindowPresenter this$0;
    final /* synthetic */ boolean val$isQrcode;
    final /* synthetic */ String val$pathName;

    WebWindowPresenter$8(WebWindowPresenter webWindowPresenter, boolean isQrcode, String pathName, String fileNameFinal) {
        this.this$0 = webWindowPresenter;
        this.val$isQrcode = isQrcode;
        this.val$pathName = pathName;
        this.val$fileNameFinal = fileNameFinal;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Bundle bundle) {
        String str;
        if (this.val$isQrcode) {
            // The QR branch reads nothing from the Bundle, so the path is sent whether or not the
            // save succeeded.
            EventDispatcher.getInstance().sendMessage(MessageIds.SCAN_QRCODE_FILE, 0, 0, this.val$pathName + this.val$fileNameFinal);
            return;
        }
        // Bundle.getBoolean returns false for a missing key, so a Bundle without "succeed" counts
        // as a failure.
        if (!bundle.getBoolean("succeed")) {
            str = "dev-pic";
            Log.e(str, "onReceiveValue isSucceed == false");
            PicSearchStat.showOtherErr("onReceiveValue isSucceed == false");
            return;
        }
        PictureSearchHandler.searchImage(this.val$pathName + this.val$fileNameFinal, new EventListener2() {
            @Override // app.stat6.EventListener2
            public void reportEventWithValue(@NonNull String channel, String filePath) {
                // The new window gets only the channel and the picture-search source type;
                // OPEN_WEB_WINDOW carries it as the message object.
                WebWindowParams params = new WebWindowParams();
                params.channel = channel;
                params.sourceType = WebWindowParams.SOURCE_TYPE_PICTURE_SEARCH;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                // Dev builds add a toast marked [DEBUG]; other builds show nothing extra on
                // success.
                if (ReleaseConfig.isDevRelease()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_success) + "[DEBUG]", 0);
                }
                PicSearchStat.showSuccessIn();
                // Success deletes the path the listener was given; failure deletes the locally
                // built path recursively.
                ScreenMetrics.INSTANCE.deleteFile(filePath);
            }

            @Override // app.stat6.EventListener2
            public void reportEvent(@NonNull String errorMsg) {
                Log.e("dev-pic", "fail.." + errorMsg);
                PicSearchStat.showErrorMsg(errorMsg);
                if (ReleaseConfig.isDevRelease()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_failed) + "[DEBUG] " + errorMsg, 0);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_failed), 0);
                }
                FileUtils3.deleteRecursively(new File(WebWindowPresenter$8.this.val$pathName + WebWindowPresenter$8.this.val$fileNameFinal));
            }
        });
        // Recorded once searchImage returns, whichever listener method runs later.
        PicSearchStat.showInsidePv();
    }

    /**
     * Declared after the methods but assigned in the constructor, so it is set before either
     * listener method can read it.
     */
    final /* synthetic */ String val$fileNameFinal;
}
