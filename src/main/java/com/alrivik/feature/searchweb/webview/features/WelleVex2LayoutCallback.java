package com.alrivik.feature.searchweb.webview.features;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import imagesearch.TransformListener;
import message.EventDispatcher;
import message.MessageIds;
import alrivik.picsearch.stat.PicSearchStat;

/**
 * Result of the similar-picture search started from a long-pressed image of a search page: the
 * search-window twin of the web window's ImageSearchCallback. It keeps the hit test result for the
 * fallback, which saves the image to the temp folder when the online search failed.
 */
class WelleVex2LayoutCallback implements TransformListener {
    final ContextMenuHelper helper;
    final WebView.HitTestResult hitTestResult;

    WelleVex2LayoutCallback(ContextMenuHelper helper, WebView.HitTestResult hitTestResult) {
        this.helper = helper;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onSuccess(@NonNull String url, String extra) {
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.sourceType = WebWindowParams.SOURCE_TYPE_PIC_SEARCH;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);

        if (ReleaseConfig.isDevRelease()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_success) + "[DEBUG]", Toast.LENGTH_SHORT);
        }
        PicSearchStat.showSuccessIn();
    }

    @Override
    public void onError(@NonNull String errorCode) {
        // An online search failure falls back to saving the hit image instead of showing the
        // failure toast and stat.
        if (errorCode.equals("online_search_error")) {
            ContextMenuHelper.saveImageToTemp(helper, hitTestResult, false);
        } else {
            PicSearchStat.showErrorMsg(errorCode);
            if (ReleaseConfig.isDevRelease()) {
                ToastManager.getInstance().showToast(
                        ResourceUtil.getString(R.string.search_image_failed) + "[DEBUG] " + errorCode, Toast.LENGTH_SHORT);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_image_failed), Toast.LENGTH_SHORT);
            }
        }
    }
}
