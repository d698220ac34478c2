package com.alrivik.base.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.SoftInfo;
import com.uc.platform.base.util.DeviceInfo;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.context2.AppContextHolder;

/**
 * Screen and system facts for the UI (screen and device size, orientation, density, network type, build
 * and device identity) and small system actions (media-scanner broadcast, file delete, opening a file or
 * URL in another app). Callers reach the one {@link Helper} through several static names, or call the
 * static forms directly.
 */
public final class ScreenMetrics {

    public static final Helper INSTANCE = new Helper();
    public static final Helper instance = INSTANCE;
    public static final Helper sInstance = INSTANCE;
    public static final Helper DEFAULT_VALUE = INSTANCE;
    public static final Helper ScreenMetrics = INSTANCE;
    public static final Helper screenHelper = INSTANCE;
    public static final Helper helper = INSTANCE;
    public static final Helper metrics = INSTANCE;
    public static final Helper screenInfo = INSTANCE;
    public static final Helper info = INSTANCE;
    public static final Helper deviceInfo = INSTANCE;
    public static final Helper appContext = INSTANCE;
    public static final Helper appStatus = INSTANCE;
    public static final Helper encoder = INSTANCE;
    public static final Helper broadcaster = INSTANCE;
    public static final Helper fileOpener = INSTANCE;
    public static final Helper systemDelegate = INSTANCE;

    /** Screen size in pixels when this class loaded (Kotlin callers read these as fields). */
    public static int screenWidth = INSTANCE.getScreenWidth();
    public static int screenHeight = INSTANCE.getScreenHeight();

    private ScreenMetrics() {
    }

    public static int getScreenWidth() {
        return INSTANCE.getScreenWidth();
    }

    public static int getScreenHeight() {
        return INSTANCE.getScreenHeight();
    }

    public static int getScreenHeight(Context context) {
        return INSTANCE.getScreenHeight(context);
    }

    public static int getDeviceWidth() {
        return INSTANCE.getDeviceWidth();
    }

    public static int getDeviceHeight() {
        return INSTANCE.getDeviceHeight();
    }

    public static boolean isScreenPortrait(Activity activity) {
        return INSTANCE.isScreenPortrait(activity);
    }

    public static String formatSize(long bytes) {
        return INSTANCE.formatSize(bytes);
    }

    public static Intent getIntentFromUrl(String url) {
        return INSTANCE.getIntentFromUrl(url);
    }

    public static boolean openUrlByOtherApp(Context context, String url) {
        return INSTANCE.openUrlByOtherApp(context, url);
    }

    public static void sendBroadcast(Context context, String path) {
        INSTANCE.sendBroadcast(context, path);
    }

    public static boolean isForeground() {
        return INSTANCE.isForeground();
    }

    /** The one instance behind every static name of ScreenMetrics. */
    public static final class Helper {

        private volatile boolean mForeground;
        private volatile Context mContext;

        private Helper() {
        }

        public void initialize(Context context) {
            if (context != null) {
                mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
        }

        private Context context() {
            Context context = AppContextHolder.getContext();
            return context != null ? context : mContext;
        }

        private DisplayMetrics displayMetrics(Context context) {
            Resources resources = context != null ? context.getResources() : Resources.getSystem();
            return resources.getDisplayMetrics();
        }

        // ------------------------------------------------------------ screen

        /** Current width in pixels (follows rotation). */
        public int getScreenWidth() {
            return displayMetrics(context()).widthPixels;
        }

        public int getScreenHeight() {
            return displayMetrics(context()).heightPixels;
        }

        public int getScreenHeight(Context context) {
            return displayMetrics(context != null ? context : context()).heightPixels;
        }

        /** The shorter screen side, whatever the orientation. */
        public int getDeviceWidth() {
            Context context = context();
            if (context != null) {
                return DeviceInfo.getDeviceWidth(context);
            }
            DisplayMetrics dm = displayMetrics(null);
            return Math.min(dm.widthPixels, dm.heightPixels);
        }

        /** The longer screen side, whatever the orientation. */
        public int getDeviceHeight() {
            Context context = context();
            if (context != null) {
                return DeviceInfo.getDeviceHeight(context);
            }
            DisplayMetrics dm = displayMetrics(null);
            return Math.max(dm.widthPixels, dm.heightPixels);
        }

        public float getDensity() {
            return displayMetrics(context()).density;
        }

        public int getDensityDpi() {
            return displayMetrics(context()).densityDpi;
        }

        public boolean isScreenPortrait(Activity activity) {
            Context context = activity != null ? activity : context();
            if (context == null) {
                return true;
            }
            return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        }

        // ------------------------------------------------------------ app state

        public boolean isForeground() {
            return mForeground;
        }

        public void setForeground(boolean foreground) {
            mForeground = foreground;
        }

        // ------------------------------------------------------------ formatting

        /** 1536 -> "1.5KB"; bytes, KB, MB, GB, TB with up to one decimal. */
        public String formatSize(long bytes) {
            if (bytes < 1024) {
                return Math.max(bytes, 0) + "B";
            }
            String[] units = {"KB", "MB", "GB", "TB"};
            double value = bytes / 1024.0;
            int unit = 0;
            while (value >= 1024 && unit < units.length - 1) {
                value /= 1024;
                unit++;
            }
            return new DecimalFormat("#.#").format(value) + units[unit];
        }

        public boolean isNumeric(String value) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            for (int i = 0; i < value.length(); i++) {
                if (!Character.isDigit(value.charAt(i))) {
                    return false;
                }
            }
            return true;
        }

        public String m9Base64UrlEncodeStr(String value) {
            if (value == null) {
                return null;
            }
            return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }

        // ------------------------------------------------------------ network

        /** 2 on Wi-Fi, 1 otherwise (see DeviceInfo). */
        public int getCurrAccessPointType() {
            Context context = context();
            return context != null ? DeviceInfo.getCurrAccessPointType(context) : 1;
        }

        public boolean isWifiNetwork() {
            Context context = context();
            if (context == null) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm != null ? cm.getActiveNetworkInfo() : null;
            return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
        }

        // ------------------------------------------------------------ build and device identity

        public String getVersionName() {
            Context context = context();
            if (context != null) {
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    if (pi.versionName != null) {
                        return pi.versionName;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            return SoftInfo.VERSION_NAME;
        }

        public String getSver() {
            return SoftInfo.SUB_VERSION;
        }

        public String getSubVersioin() {
            return getSver();
        }

        public String getPfid() {
            return SoftInfo.PFID;
        }

        public String getCh() {
            return SoftInfo.getCh();
        }

        public String getBid() {
            return SoftInfo.getBid();
        }

        public String getBtype() {
            return SoftInfo.getBType();
        }

        public String getBmode() {
            return SoftInfo.getBMode();
        }

        public String getUtdid() {
            return UtdidProvider.getUtdid();
        }

        public String getCpuArch() {
            String[] abis = Build.SUPPORTED_ABIS;
            return abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
        }

        public int getCpuCoreCount() {
            return Runtime.getRuntime().availableProcessors();
        }

        /** The device IMEI when the app may read it, else null. */
        public String getIMEI() {
            TelephonyManager tm = telephony();
            if (tm == null) {
                return null;
            }
            try {
                return Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            } catch (SecurityException | UnsupportedOperationException e) {
                return null;
            }
        }

        public String getImsi() {
            TelephonyManager tm = telephony();
            if (tm == null) {
                return null;
            }
            try {
                return tm.getSubscriberId();
            } catch (SecurityException | UnsupportedOperationException e) {
                return null;
            }
        }

        public String getSmsNo() {
            TelephonyManager tm = telephony();
            if (tm == null) {
                return null;
            }
            try {
                return tm.getLine1Number();
            } catch (SecurityException | UnsupportedOperationException e) {
                return null;
            }
        }

        /** Apps cannot read the hardware address since Android 6; null. */
        public String getMacAddress() {
            return null;
        }

        private TelephonyManager telephony() {
            Context context = context();
            return context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        }

        // ------------------------------------------------------------ system actions

        /** Has the media scanner index the file, off the calling thread. */
        public void sendBroadcast(Context context, String path) {
            if (path == null) {
                return;
            }
            new Thread(new SystemHelper$1(context, path), "media-scan").start();
        }

        /** Deletes the file at the path, off the calling thread. */
        public void deleteFile(String path) {
            if (path == null) {
                return;
            }
            new Thread(new SystemHelper$2(path), "file-delete").start();
        }

        /** Launcher apps installed on the device (HOME activities), by package. */
        public List<String> getLaunchers(Context context) {
            List<String> launchers = new ArrayList<>();
            Context ctx = context != null ? context : context();
            if (ctx == null) {
                return launchers;
            }
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            for (ResolveInfo ri : ctx.getPackageManager().queryIntentActivities(home, 0)) {
                if (ri.activityInfo != null && !launchers.contains(ri.activityInfo.packageName)) {
                    launchers.add(ri.activityInfo.packageName);
                }
            }
            return launchers;
        }

        /** "intent:" URLs parse as intents; other URLs become a VIEW intent. Null when it does not parse. */
        public Intent getIntentFromUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            try {
                if (url.startsWith("intent:") || url.startsWith("android-app:")) {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    return intent;
                }
                return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } catch (URISyntaxException e) {
                return null;
            }
        }

        public boolean canResolveActivityInfo(Context context, String url) {
            Intent intent = getIntentFromUrl(url);
            Context ctx = context != null ? context : context();
            return intent != null && ctx != null && intent.resolveActivityInfo(ctx.getPackageManager(), 0) != null;
        }

        /** Opens the URL in the app that handles it; false when none does. */
        public boolean openUrlByOtherApp(Context context, String url) {
            Intent intent = getIntentFromUrl(url);
            Context ctx = context != null ? context : context();
            if (intent == null || ctx == null) {
                return false;
            }
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                ctx.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException | SecurityException e) {
                return false;
            }
        }

        /** Sends the local file to another app (share chooser, through the app's file provider); false when none takes it. */
        public boolean sendFileToOtherApp(String path, String mimeType) {
            return offerFile(path, mimeType, true);
        }

        /** Offers the local file to other apps (through the app's file provider); false when none takes it. */
        public boolean startOpenFileToOthersApp(String path, String mimeType) {
            return offerFile(path, mimeType, false);
        }

        /** The file through the app's file provider in a chooser: sent (ACTION_SEND) or opened (ACTION_VIEW). */
        private boolean offerFile(String path, String mimeType, boolean send) {
            Context ctx = context();
            if (ctx == null || TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", file);
            } catch (IllegalArgumentException e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return false;
                }
                uri = Uri.fromFile(file);
            }
            String type = TextUtils.isEmpty(mimeType) ? "*/*" : mimeType.toLowerCase(Locale.ROOT);
            Intent intent = (send ? new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
                    : new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ctx.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
