package mtopconfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * The app's gateway client settings: instance id, ttid, app version and environment. The
 * environment comes from the system property "mtop.env" (ONLINE, PREPARE, TEST, TEST_SANDBOX),
 * ONLINE when unset or unknown.
 */
public class MtopInstanceHolder {
    private static final String INSTANCE_ID = "default";
    private static volatile String sAppVersion;
    private static volatile String sTtid;
    private static volatile boolean sPrepareEnv;

    public static String getInstanceId() {
        return INSTANCE_ID;
    }

    public static EnvModeEnum getEnvMode() {
        if (sPrepareEnv) {
            return EnvModeEnum.PREPARE;
        }
        String env = System.getProperty("mtop.env");
        if (!TextUtils.isEmpty(env)) {
            for (EnvModeEnum mode : EnvModeEnum.values()) {
                if (mode.name().equalsIgnoreCase(env.trim())) {
                    return mode;
                }
            }
        }
        return EnvModeEnum.ONLINE;
    }

    /** The app's version name from the package manager ("" when it cannot be read). */
    public static String getAppVersion() {
        String version = sAppVersion;
        if (version == null) {
            version = "";
            Context context = AppContextHolder.getContext();
            if (context != null) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    if (info != null && info.versionName != null) {
                        version = info.versionName;
                    }
                } catch (Exception ignored) {
                    // unknown package: no version
                }
            }
            sAppVersion = version;
        }
        return version;
    }

    /** Traffic id: the package name and version of this build. */
    public static String getTtid() {
        if (!TextUtils.isEmpty(sTtid)) {
            return sTtid;
        }
        Context context = AppContextHolder.getContext();
        String pkg = context != null ? context.getPackageName() : "app";
        return pkg + "@android_" + getAppVersion();
    }

    public static String getTTid() {
        return getTtid();
    }

    public static Mtop getMtop() {
        return Mtop.instance(getInstanceId(), AppContextHolder.getContext(), getTtid());
    }

    /**
     * The host's settings: app version (kept from the package manager when empty), traffic id and whether the
     * pre-release environment is used.
     */
    public static void setup(String appVersion, String ttid, boolean prepareEnv) {
        if (!TextUtils.isEmpty(appVersion)) {
            sAppVersion = appVersion;
        }
        sTtid = ttid;
        sPrepareEnv = prepareEnv;
    }

    public static void init(String appVersion, String ttid, boolean prepareEnv) {
        setup(appVersion, ttid, prepareEnv);
    }

    /** Creates the gateway client instance with the settings made so far. */
    public static void init() {
        getMtop();
    }

    public static void prepare() {
        init();
    }

    public static boolean isPrepareMtopEnv() {
        return sPrepareEnv;
    }

    public static void setPrepareMtopEnv(boolean prepareEnv) {
        sPrepareEnv = prepareEnv;
    }

    /** Debug builds use the pre-release environment, as the config client is set to (env 1 = pre-release) beside it. */
    public static void setDebug(boolean debug) {
        setPrepareMtopEnv(debug);
    }
}
