/*
 * Reads and writes developer switches stored as booleans in the "uccompass_devtools" preference
 * group and pushes them into the resource service registered with ModuleServices. init applies the
 * saved bundle upgrade and dev environment switches at startup and posts startApiServerIfNeeded to
 * TaskRunner; the setters persist a value first and then apply it at once. The devtools protocol
 * flag is kept only in memory, so it starts false in every process.
 */
package com.uc.compass.devtools;

import android.content.Context;
import android.text.TextUtils;

import com.uc.compass.base.preferences.PreferencesManager;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.service.ModuleServices;

import java.io.File;

public class Devtools {
    /**
     * Volatile so a value set on one thread is seen by isDebuggingConsoleEnabled on others.
     */
    public static volatile boolean enableDevtoolsProtocol;

    /**
     * An empty key yields false whatever the default; every caller passes a non-empty constant
     * key.
     */
    private static boolean readDevtoolsFlag(String flagKey, boolean defaultValue) {
        if (!TextUtils.isEmpty(flagKey)) {
            return PreferencesManager.getInstance().get("uccompass_devtools").getBoolean(flagKey, defaultValue);
        }
        return false;
    }

    /**
     * Installs a throttle only if the resource service is registered; since the throttle reads the
     * switch on each query, installing it once keeps it in step with later switch changes.
     */
    private static void applyUpgradeThrottle() {
        IResourceService iResourceService = ModuleServices.get(IResourceService.class);
        if (iResourceService != null) {
            iResourceService.setParsUpgradeThrottle(new BundleUpgradeThrottle());
        }
    }

    private static void writeDevtoolsFlag(String flagKey, boolean enabled) {
        if (!TextUtils.isEmpty(flagKey)) {
            PreferencesManager.getInstance().get("uccompass_devtools").setValue(flagKey, enabled);
        }
    }

    public static boolean getBundleUpgradeSwitch() {
        // Defaults to true, so updates stay enabled until the switch is saved as false.
        return readDevtoolsFlag("bundle_upgrade_switch", true);
    }

    public static boolean getDebuggingConsoleSwitch() {
        return readDevtoolsFlag("debugging_console_switch", false);
    }

    public static boolean getDevEnvSwitch() {
        return readDevtoolsFlag("bundle_upgrade_dev_env_switch", false);
    }

    public static void init() {
        if (!getBundleUpgradeSwitch()) {
            applyUpgradeThrottle();
        }
        if (getDevEnvSwitch()) {
            IResourceService iResourceService = ModuleServices.get(IResourceService.class);
            if (iResourceService != null) {
                iResourceService.switchDevEnv(true);
            }
        }
        TaskRunner.postTask(Devtools::startApiServerIfNeeded);
    }

    public static void initBundleUpgradeConfig() {
        if (!getBundleUpgradeSwitch()) {
            applyUpgradeThrottle();
        }
    }

    public static boolean isDebuggingConsoleEnabled() {
        // Requires both the in-memory protocol flag and the persisted console switch.
        return enableDevtoolsProtocol && getDebuggingConsoleSwitch();
    }

    public static boolean isEnableDevtoolsProtocol() {
        return enableDevtoolsProtocol;
    }

    /**
     * Installs the throttle regardless of the new value, which works because the throttle itself
     * checks the saved switch.
     */
    public static void setBundleUpgradeSwitch(boolean enabled) {
        writeDevtoolsFlag("bundle_upgrade_switch", enabled);
        applyUpgradeThrottle();
    }

    public static void setDebuggingConsoleSwitch(boolean enabled) {
        writeDevtoolsFlag("debugging_console_switch", enabled);
    }

    public static void setDevEnvSwitch(boolean enabled) {
        writeDevtoolsFlag("bundle_upgrade_dev_env_switch", enabled);
        IResourceService iResourceService = ModuleServices.get(IResourceService.class);
        if (iResourceService != null) {
            iResourceService.switchDevEnv(enabled);
        }
    }

    public static void setDevtoolsProtocolSwitch(boolean enabled) {
        enableDevtoolsProtocol = enabled;
    }

    public static void startApiServer(int i) {
    }

    // Removes a leftover api_server file from the app's files directory
    public static void startApiServerIfNeeded() {
        WebCompass.InitParams initParams = WebCompass.getInstance().getInitParams();
        if (initParams == null || TextUtils.isEmpty(initParams.getAppId())) {
            return;
        }
        initParams.getAppId();
        Context applicationContext = initParams.getContext().getApplicationContext();
        File file = new File(applicationContext.getFilesDir() + "/api_server");
        if (file.exists()) {
            file.delete();
        }
    }
}
