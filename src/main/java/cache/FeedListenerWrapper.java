package cache;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravadex.android.ad.data.AdApkInfo;
import com.bravadex.android.ad.export.INativeAd;
import com.bravadex.android.ad.listener.AdApkDownloadConfirmController;
import com.bravadex.android.ad.listener.SimpleAdFeedListener;

/**
 * Forwards each feed ad callback unchanged to the wrapped listener.
 */
public class FeedListenerWrapper extends SimpleAdFeedListener {

    private final SimpleAdFeedListener delegate;

    public FeedListenerWrapper(SimpleAdFeedListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onError(int code, String message) {
        delegate.onError(code, message);
    }

    @Override
    public void onResult(INativeAd ad) {
        delegate.onResult(ad);
    }

    @Override
    public void notifyStartShowAd(INativeAd iNativeAd) {
        delegate.notifyStartShowAd(iNativeAd);
    }

    @Override
    public void onAdShow(View view, INativeAd nad) {
        delegate.onAdShow(view, nad);
    }

    @Override
    public void onAdClicked(View view, INativeAd ad) {
        delegate.onAdClicked(view, ad);
    }

    @Override
    public void onAdClosed(INativeAd ad) {
        delegate.onAdClosed(ad);
    }

    @Override
    public void onAdExposureFailed(int errorCode, String message) {
        delegate.onAdExposureFailed(errorCode, message);
    }

    @Override
    public void onShowDownloadConfirmDialog(Activity activity, @Nullable AdApkInfo apkInfo,
            AdApkDownloadConfirmController callback) {
        delegate.onShowDownloadConfirmDialog(activity, apkInfo, callback);
    }

    @Override
    public void onDownloadStatusChanged(int status) {
        delegate.onDownloadStatusChanged(status);
    }
}
