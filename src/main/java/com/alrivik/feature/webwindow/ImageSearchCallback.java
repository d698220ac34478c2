/*
 * Receives the result of an image search started from a long-pressed page element and acts on it.
 * A success opens a new web window on the returned url and records a success stat. The error code
 * online_search_error instead passes the stored presenter and hit-test result to
 * WebWindowPresenter.downloadImageWithCallback. Any other code records the error and shows a
 * failure toast.
 */
package com.alrivik.feature.webwindow;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import imagesearch.TransformListener;
import message.EventDispatcher;
import message.MessageIds;
import alrivik.picsearch.stat.PicSearchStat;

class ImageSearchCallback implements TransformListener {
    final WebWindowPresenter presenter;
    final WebView.HitTestResult hitTestResult;

    ImageSearchCallback(WebWindowPresenter presenter, WebView.HitTestResult hitTestResult) {
        this.presenter = presenter;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onSuccess(@NonNull String url, String s) {
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.sourceType = WebWindowParams.SOURCE_TYPE_PIC_SEARCH;
        // The window is opened through a message rather than directly; the url travels in channel,
        // and the source type marks the window as a picture search.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);

        if (ReleaseConfig.isDevRelease()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_success) + "[DEBUG]", Toast.LENGTH_SHORT);
        }
        PicSearchStat.showSuccessIn();
    }

    @Override
    public void onError(@NonNull String errorCode) {
        if (errorCode.equals("online_search_error")) {
            WebWindowPresenter.downloadImageWithCallback(presenter, hitTestResult, false);
        } else {
            PicSearchStat.showErrorMsg(errorCode);
            // Dev releases append the raw error code to the toast text.
            if (ReleaseConfig.isDevRelease()) {
                ToastManager.getInstance().showToast(
                        ResourceUtil.getString(R.string.search_image_failed) + "[DEBUG] " + errorCode, Toast.LENGTH_SHORT);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_failed), Toast.LENGTH_SHORT);
            }
        }
    }
}
