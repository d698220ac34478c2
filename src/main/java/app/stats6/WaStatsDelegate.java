/*
 * Defines what the statistics system needs from the host app: channel, headers, encryption, file
 * I/O, upload and event sending. A single subclass instance is held statically. init must run
 * first to set the context and instance, prepare ComponentRegistry and enable ConfigStore. start
 * then runs the one-time startup: flush, mark initialized, register the session service. Before
 * init, start does nothing.
 */
package app.stats6;

import android.content.Context;
import android.os.Looper;

import app.stat.wa.WaParamBuilder;

import com.uc.base.wa.WaEntry;
import com.uc.base.wa.component.ComponentRegistry;
import com.uc.base.wa.component.WaStatService;
import com.uc.base.wa.config.ConfigStore;
import com.uc.base.wa.session.SessionService2;
import com.uc.base.wa.thread.WaThreadHelper;

import java.io.File;
import java.util.HashMap;

public abstract class WaStatsDelegate {
    /**
     * Volatile so values set by init are seen by other threads calling the static getters and
     * start.
     */
    private static volatile Context appContext;
    private static volatile WaStatsDelegate instance;
    /**
     * Guarded by double-checked locking in start; volatile makes the unlocked first check see the
     * locked write.
     */
    private static volatile boolean initialized;
    private static String appVersion;

    public abstract void flush();

    public abstract String getChannel();

    public abstract byte[] decrypt(byte[] bArr);

    public abstract byte[] encrypt(byte[] bArr);

    public abstract HashMap<String, String> getHeaders();

    public abstract String getProductId();

    public abstract Class<? extends WaStatService> getServiceClass();

    public abstract String[] getTopics();

    public abstract String getUrl();

    public abstract boolean isDebug();

    public abstract boolean isEnabled();

    public abstract void log(String message);

    public abstract byte[] readFile(File file);

    public abstract void sendStat(String str, WaEntry.SendOptions sendOptions, com.uc.base.wa.WaEvent WaEvent, WaParamBuilder waParamBuilder, String... strArr);

    public abstract SendResult upload(String str, byte[] bArr);

    public abstract boolean writeFile(byte[] bArr, File file);

    /**
     * Result of an upload call: a status code and the response bytes.
     */
    public static class SendResult {
        public int code;
        public byte[] data;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Logs an empty message when called off the statistics work looper and always returns 0; it
     * assumes init has set the instance.
     */
    public static int checkMainThread() {
        if (WaThreadHelper.getWorkLooper() != Looper.myLooper()) {
            instance.log("");
        }
        return 0;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static WaStatsDelegate getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier registration; calling it again after start does not re-run start.
     */
    public static void init(Context context, WaStatsDelegate WaStatsDelegate) {
        appContext = context;
        instance = WaStatsDelegate;
        ComponentRegistry.getInstance().init(context);
        ConfigStore.setEnabled(true);
    }

    public static void start() {
        if (instance != null && !initialized) {
            synchronized (WaStatsDelegate.class) {
                // Rechecked under the lock so two concurrent callers cannot both flush.
                if (instance != null && !initialized) {
                    // flush runs before the flag is set, so if it throws, initialized stays false
                    // and a later start tries again.
                    instance.flush();
                    initialized = true;
                    SessionService2.register();
                }
            }
        }
    }
}
