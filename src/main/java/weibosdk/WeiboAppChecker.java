package weibosdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sina.weibo.sdk.auth.WbAppInfo;

import java.util.List;

/**
 * Looks up the installed Weibo client: its package and the activity that takes shared content
 * (ACTION_SEND). The Weibo SDK is not part of this build.
 */
public final class WeiboAppChecker {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private static WeiboAppChecker instance;

    private final Context context;

    private WeiboAppChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized WeiboAppChecker getInstance(Context context) {
        if (instance == null) {
            instance = new WeiboAppChecker(context);
        }
        return instance;
    }

    /** The installed Weibo client, or null when it is not installed or takes no shares. */
    public WbAppInfo getAppInfo() {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WEIBO_PACKAGE);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty() || list.get(0).activityInfo == null) {
            return null;
        }
        return new WbAppInfo(packageInfo.packageName, list.get(0).activityInfo.name, packageInfo.versionCode);
    }
}
