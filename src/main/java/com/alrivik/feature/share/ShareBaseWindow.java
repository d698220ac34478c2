package com.alrivik.feature.share;

import com.ucweb.share.inter.SharePlatform;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.share5.ShareParams;

/**
 * Base of a share panel: the data to share, the window manager it was opened from, and the listener told
 * which platform was picked or that the panel went away.
 */
public class ShareBaseWindow {

    /** Told about the panel's outcome. */
    public interface ShareCallback {
        void onPlatformSelected(SharePlatform platform);

        default void dismiss7() {
        }

        /** The panel's name for {@link #onPlatformSelected}. */
        default void onShare(SharePlatform platform) {
            onPlatformSelected(platform);
        }

        /** The panel's name for {@link #dismiss7}. */
        default void onDismiss() {
            dismiss7();
        }
    }

    protected ShareParams shareParams;
    protected final WindowManager2 windowManager;
    protected ShareCallback callback;

    public ShareBaseWindow(ShareParams shareParams, WindowManager2 windowManager) {
        this.shareParams = shareParams;
        this.windowManager = windowManager;
    }

    public void setListener(ShareCallback callback) {
        this.callback = callback;
    }

    public ShareCallback getListener() {
        return callback;
    }

    /**
     * True when the platform is shared to at once; QQ, QZone and the WeChat targets may first ask the
     * user to log in.
     */
    protected boolean isNeedLoginOrCallback(SharePlatform platform) {
        return platform != SharePlatform.QQ && platform != SharePlatform.QZONE
                && platform != SharePlatform.WECHAT_FRIENDS && platform != SharePlatform.WECHAT_TIMELINE;
    }

    /** Hands the picked platform to the listener. */
    protected void shareWithPlatform(SharePlatform platform) {
        if (callback != null) {
            callback.onShare(platform);
        }
    }
}
