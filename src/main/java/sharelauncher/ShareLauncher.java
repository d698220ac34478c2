package sharelauncher;

import android.app.Activity;
import android.content.Context;

import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.Sharer;

import app.context2.ActivityTracker;
import app.share5.ShareParams;
import app.share5.ToggleOption;
import login.share.LoginShareFactory;

/**
 * Starts a share: takes the platform's sharer from LoginShareFactory and hands it the params.
 * Every call returns whether the share was started.
 */
public class ShareLauncher {

    /** Told whether the share was started. */
    public interface ShareCallback {
        void onShareResult(SharePlatform platform, boolean started);
    }

    /**
     * A context that is no Activity is replaced by the current Activity. The WeChat content flag,
     * when given, goes into the params' enabled flag.
     */
    public static boolean launch(Context context, ShareParams params, SharePlatform platform, ToggleOption wechatContent) {
        Activity activity = context instanceof Activity ? (Activity) context : ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null || params == null || platform == null) {
            return false;
        }
        if (wechatContent != null) {
            params.enabled = wechatContent.getEnabled();
        }
        Sharer sharer = LoginShareFactory.getShareHandler(activity, platform);
        return sharer != null && sharer.share(params);
    }

    public static boolean launchShare(Context context, ShareParams params, SharePlatform platform, ToggleOption wechatContent) {
        return launch(context, params, platform, wechatContent);
    }

    public static boolean share(Context context, ShareParams params, SharePlatform platform, ToggleOption wechatContent) {
        return launch(context, params, platform, wechatContent);
    }

    public static boolean share(Context context, ShareParams params, SharePlatform platform) {
        return launch(context, params, platform, null);
    }

    public static boolean shareWithCallback(Context context, ShareParams params, SharePlatform platform, ShareCallback callback) {
        boolean started = launch(context, params, platform, null);
        if (callback != null) {
            callback.onShareResult(platform, started);
        }
        return started;
    }
}
