/*
 * Collects Settings2 values per process name and passes them to SafeModeCore. Builder2 edits the
 * entry of the currently selected process: crashTimes sets width, inSeconds sets height and
 * callback sets options. build fills unset values with 20, 3 and a NoOpLifecycle and creates the
 * SafeMode. install keeps the first SafeMode registered, and start delegates to the core.
 */
package safemode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.HashMap;

import lifecycle2.Lifecycle2;
import lifecycle2.ManagedLifecycle;
import lifecycle2.NoOpLifecycle;
import lifecycle2.ViewLifecycle;
import model2.Settings2;
import safemode2.LogUtils2;
import safemodecore.SafeModeCore;

public final class SafeMode {
    /**
     * Set at most once by install; volatile so other threads see the stored instance.
     */
    private static volatile SafeMode instance;

    /**
     * The first call wins: later calls log an error and return the instance already stored, not
     * their argument, so callers should use the return value.
     */
    public static SafeMode install(SafeMode safeMode) {
        synchronized (SafeMode.class) {
            if (instance == null) {
                instance = safeMode;
            } else {
                LogUtils2.logError("SafeMode.SafeMode", "SafeMode instance is already set. this invoking will be ignored");
            }
        }

        return instance;
    }

    private final SafeModeCore core;

    /**
     * Package-private, so code outside the safemode package gets instances from Builder2.build.
     */
    SafeMode(Context context, HashMap<String, Settings2> configMap) {
        core = SafeModeCore.create(context, configMap);
    }

    public void start() {
        core.start();
    }

    public static class Builder2 {
        private final HashMap<String, Settings2> configs;
        /**
         * Process whose entry crashTimes, inSeconds and callback update; starts as the app's
         * process and is switched by addProcess.
         */
        private String processName;
        private final Context context;

        public Builder2(Context context) {
            if (context == null) {
                throw new RuntimeException("safemode init, context is null");
            }
            this.context = context;
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // Falls back to the package name when processName is empty, and to an empty-string key
            // when there is no ApplicationInfo.
            String processName = applicationInfo == null ? "" : TextUtils.isEmpty(applicationInfo.processName) ?
                    context.getPackageName() 
                    : applicationInfo.processName;
            this.processName = processName;
            configs = new HashMap<String, Settings2>();
        }

        public SafeMode build() {
            HashMap<String, Settings2> configs = this.configs;
            // Defaults fill only null fields, so values set through the chain are kept; for
            // example, crashTimes(5) alone yields width 5, height 20 and a NoOpLifecycle.
            for (Settings2 option : configs.values()) {
                if (option.height == null) {
                    option.height = 20;
                }
                if (option.width == null) {
                    option.width = 3;
                }
                if (option.options == null){
                    option.options = new NoOpLifecycle();
                }
            }
            return new SafeMode(context, configs);
        }

        /**
         * Each setter creates the current process's entry on first use and otherwise edits it in
         * place; non-positive values are rejected before any change.
         */
        public Builder2 crashTimes(int crashHowMuchTimes) {
            if (crashHowMuchTimes <= 0) {
                throw new IllegalArgumentException("crashHowMuchTimes must be larger than 0");
            }
            HashMap<String, Settings2> configs = this.configs;
            Settings2 configItem = configs.get(processName);
            if (configItem != null) {
                configItem.width = crashHowMuchTimes;
            } else {
                configItem = new Settings2();
                configItem.width = (crashHowMuchTimes);
                configs.put(processName, configItem);
            }
            return this;
        }

        public Builder2 inSeconds(int inHowMuchSeconds) {
            if (inHowMuchSeconds <= 0) {
                throw new IllegalArgumentException("inHowMuchSeconds must be larger than 0");
            }
            HashMap<String, Settings2> configs = this.configs;
            Settings2 configItem = configs.get(processName);
            if (configItem != null) {
                configItem.height = (inHowMuchSeconds);
            } else {
                configItem = new Settings2();
                configItem.height = (inHowMuchSeconds);
                configs.put(processName, configItem);
            }
            return this;
        }

        public Builder2 callback(Lifecycle2 callback) {
            if (callback == null) {
                throw new IllegalArgumentException("safeModeCallback is null");
            } 
            // Only these two lifecycle kinds are accepted, even though the parameter type is
            // Lifecycle2.
            if (!(callback instanceof ManagedLifecycle) && !(callback instanceof ViewLifecycle)) {
                throw new IllegalArgumentException("safeModeCallback function`s argument is must a instance of ServiceSafeModeCallback or ActivitySafeModeCallback");
            }
            HashMap<String, Settings2> configs = this.configs;
            Settings2 configItem = configs.get(processName);
            if (configItem != null) {
                configItem.options = callback;
            } else {
                configItem = new Settings2();
                configItem.options = callback;
                configs.put(processName, configItem);
            }
            return this;
        }

        /**
         * Replaces any existing entry for this name with defaults (width 3, height 20,
         * NoOpLifecycle). Call it before the setters meant for that process:
         * addProcess(p).crashTimes(5) keeps 5, while crashTimes(5) followed by addProcess for the
         * same current name resets width to 3.
         */
        public Builder2 addProcess(String processName) {
            this.processName = processName;
            HashMap<String, Settings2> configs = this.configs;
            Settings2 configItem = new Settings2();
            configItem.options = new NoOpLifecycle();
            configItem.width = (3);
            configItem.height = (20);
            configs.put(processName, configItem);
            return this;
        }
    }

}
