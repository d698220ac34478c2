package clouddownload2;

import android.content.Context;
import android.webkit.ValueCallback;

import videotask.DownloadTask2;

import app.context2.AppContextHolder;
import app.task.AppPaths;
import copyright.CopyrightChecker;

import cloud.prisavia.LoginPurchaseGate;

import com.uc.apollo.Settings;
import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;
import com.alrivik.ui.toast.ToastManager;

public final class CacheConfirmCallback implements ValueCallback {
    public final String url;
    public final Context context;
    public final String fileName;
    public final String referrer;
    public final String title;
    public final boolean fullScreen;
    public final String cookie;
    public final DownloadTask2 listener;
    public final Runnable onCancel;

    public CacheConfirmCallback(String url, Context context, String fileName, String referrer, String title, boolean fullScreen, String cookie, DownloadTask2 listener, Runnable onCancel) {
        this.url = url;
        this.context = context;
        this.fileName = fileName;
        this.referrer = referrer;
        this.title = title;
        this.fullScreen = fullScreen;
        this.cookie = cookie;
        this.listener = listener;
        this.onCancel = onCancel;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String url = this.url;
        Context context = this.context;
        String fileName = this.fileName;
        String referrer = this.referrer;
        String title = this.title;
        boolean fullScreen = this.fullScreen;
        String cookie = this.cookie;
        DownloadTask2 listener = this.listener;
        Runnable onCancel = this.onCancel;
        // value must be a Boolean: null throws NullPointerException and any other type throws
        // ClassCastException. A false answer does nothing, and onCancel is not run here.
        if (((Boolean) value).booleanValue()) {
            Settings.setGlobalOption("rw.global.download_cache_dir", AppPaths.getDownloadCacheDir());
            if (CopyrightChecker.getInstance().isCopyrightRestricted(url)) {
                ToastManager.getInstance().showToast("由于版权原因，该网站视频不支持缓存", 0);
                return;
            }
            Runnable task = () -> CloudDriveDownloadManager.startLordeRa(context, fileName, referrer, title, url, fullScreen, cookie, listener, onCancel);
            // The gate call is tagged "kkfastdown", with mode "fullscreen" or "normal" taken from
            // fullScreen.
            LoginPurchaseGate.INSTANCE.checkLoginAndRun(AppContextHolder.getContext(), referrer, "kkfastdown", fullScreen ? "fullscreen" : "normal", task, new VipRequiredTask(task), false);
        }
    }
}
