/*
 * Works out, once per process, whether this launch follows a first install, an upgrade, a
 * downgrade or a new build sequence of the same version. It compares version values cached in
 * private SharedPreferences with fixed values in the code, then writes the current values back.
 * init runs load and then save on its first call only. The getters and is* queries read the fields
 * and state that load sets, so they describe this launch only after init or prepare. state holds
 * the outcome as 0 to 4, and each query is a view of it.
 */
package upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.AppContextHolder;
import app.context2.LogUtil;

import app.util5.StringUtils2;

import hugo.weaving.DebugLog;

/**
 * 升级状态帮助类
 *
 *  特性：单例
 *
 *  对上提供安装或者升级信息查询，
 *  对下提供缓存信息的load与save
 */
@Deprecated
public class UpgradeStateHelper {

    /**
     * Eager singleton: the constructor runs at class initialization and takes its preferences from
     * the context in AppContextHolder at that moment.
     */
    private static UpgradeStateHelper instance = new UpgradeStateHelper();

    public static UpgradeStateHelper getInstance() {
        return instance;
    }

    private UpgradeStateHelper() {
        LogUtil.log("");
        LogUtil.log("release");
        LogUtil.log("");
        prefs = AppContextHolder.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
    }

    private String currentSver;
    private String lastSver;  // 上次安装版本
    private String lastBseq;  // 上次安装版本的编译序号
    private long recentInstallTime; // 本次安装或者升级的时间戳
    /**
     * bundleSver and the original* fields describe the first install. load sets them on a fresh
     * install and keeps the cached values otherwise.
     */
    private String bundleSver;
    private String originalSver;
    private String originalBseq;
    private String originalInstallTime;

    public String getLastSver() {
        return lastSver;
    }

    public String getCurrentSver() {
        return currentSver;
    }

    public String getOriginalInstallTime() {
        return originalInstallTime;
    }

    public String getOriginalSver() {
        return originalSver;
    }

    public String getBundleSver() {
        return bundleSver;
    }

    public long getRecentInstallTime() {
        return recentInstallTime;
    }

    /**
     * 状态 0 版本未变化
     * 状态 1 首次安装
     * 状态 2 升级
     * 状态 3 降级
     * 状态 4 版本相同但编译序号不同
     */
    private int state = 0;
    private SharedPreferences prefs;

    /**
     * 读取缓存的版本信息并判定安装状态
     **/
    public void load() {

        String storedVer = prefs.getString("", "");
        String br = prefs.getString("sver", "");
        String sb = prefs.getString("bseq", "");
        this.bundleSver = prefs.getString("", "");
        this.originalSver = prefs.getString("orin_sver", "");
        this.originalBseq = prefs.getString("orin_bseq", "");
        this.originalInstallTime = prefs.getString("orin_inst_time", "");
        currentSver = prefs.getString("", "");
        lastSver = prefs.getString("last_sver", "");
        lastBseq = prefs.getString("last_bseq", "");

        recentInstallTime = prefs.getLong("recent_inst_time", 0L);

        // With no stored version, the launch counts as a first install, and both the original and
        // the recent install times are set to now.
        if (storedVer.equals("")) {
            /*首次启动*/
            state = 1;
            bundleSver = "";
            originalSver = "release";
            originalBseq = "";
            originalInstallTime = String.valueOf(System.currentTimeMillis());
            recentInstallTime = System.currentTimeMillis();
        } else {
            /*非首次启动*/
            int cmp = StringUtils2.compareVersions("", storedVer);
            // A positive comparison gives state 2 and a negative one gives state 3. In either case
            // the stored sver and bseq become the last values and recentInstallTime is reset to
            // now.
            if (cmp != 0) {
                state = cmp > 0 ? 2 : 3;
                currentSver = storedVer;
                lastSver = br;
                lastBseq = sb;
                recentInstallTime = System.currentTimeMillis();
            } else {
                //版本相同，比较编译序号
                if ("".equalsIgnoreCase(sb)) {
                    //版本与编译序号都相同
                    state = 0;
                } else {
                    // Same version with a different build sequence is recorded like a version
                    // change, but with state 4.
                    currentSver = storedVer;
                    lastSver = br;
                    lastBseq = sb;
                    recentInstallTime = System.currentTimeMillis();
                    state = 4;
                }
            }
        }
    }

    private boolean initialized;

    /**
     * Reads the stored version once and stores the current one, so the install state describes this launch.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        // Set before load, so if load or save throws, later calls still return early and do not
        // retry. The synchronized method also keeps concurrent first calls from running twice.
        initialized = true;
        load();
        // save runs after load so the next launch compares against this build's values. state
        // itself is not stored and lives only in memory.
        save();
    }

    /** Makes sure the install state has been read before it is used. */
    public void prepare() {
        init();
    }

    /** True when this launch is the first after installing over an older version. */
    public boolean isUpgradeInstall() {
        return isUpgraded();
    }

    /** Installed over an older version (= isUpgradeInstall). */
    public boolean isCoverInstall() {
        return isUpgradeInstall();
    }

    /** First launch after an upgrade install (= isUpgradeInstall). */
    public boolean isUpgradeFirstRun() {
        return isUpgradeInstall();
    }

    public boolean isUpgrade() {
        return isUpgraded();
    }

    public boolean isReverted() {
        return state == 3;
    }

    public boolean isFresh() {
        return state == 1;
    }

    public boolean isInstalled() {
        // True for every case except an unchanged version, including a first install.
        return state != 0;
    }

    public boolean isUpdated() {
        // Any change from an earlier install (upgrade, downgrade or new build sequence), but not a
        // first install.
        return state == 2 || state == 3 || state == 4;
    }

    public boolean isRecovered() {return state == 4;}

    public boolean isUpgraded() {
        return state == 2;
    }

    public int getState() {
        return state;
    }

    @DebugLog
    public void save() {
        // Writes the fields back and overwrites sver and bseq with this build's values, which the
        // next load reads as the previous build. apply writes to disk asynchronously, but later
        // reads on the same preferences object see the new values at once.
        prefs.edit()
                .putString("", bundleSver)
                .putString("orin_sver", originalSver)
                .putString("orin_bseq", originalBseq)
                .putString("orin_inst_time", originalInstallTime)
                .putString("", currentSver)
                .putString("last_sver", lastSver)
                .putString("last_bseq", lastBseq)
                .putString("", "")
                .putString("sver", "release")
                .putString("bseq", "")
                .putLong("recent_inst_time", recentInstallTime)
                .apply();
    }
}
