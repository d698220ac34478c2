/*
 * Main-thread startup task that sets up the theme manager, loads the native library "browserpro",
 * turns on hardware and reuse options for bitmap decoding, and installs an empty resource
 * listener. The theme configuration is fixed: dual color and night mode on, custom themes off,
 * language zh-cn, and themes read from theme/default/. A static hostname check against a domain
 * pattern is also exposed.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.uc.framework.resources.ThemeManager;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.base.system.UCLibLoader;

import app.context2.AppContextHolder;

import java.util.regex.Pattern;

public class InitThemeManagerTask extends MainThreadTask {

    /**
     * Matches one or more labels of 1 to 63 letters, digits or hyphens, each not starting or
     * ending with a hyphen and each followed by a dot, then a final label of at least two letters;
     * "a.example.com" matches, but "localhost" and "-a.com" do not.
     */
    private static final Pattern DOMAIN_PATTERN =
        Pattern.compile("^([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}$");

    public InitThemeManagerTask(int priority) {
        super(priority, "ThemeManager");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        ThemeManager.init(AppContextHolder.getAppContext());
        ThemeManager.setDualColorEnabled(true);
        ThemeManager.setNightModeEnabled(true);
        ThemeManager.getInstance().getConfig().setCustomThemeEnabled(false);
        ThemeManager.getInstance().getConfig().setLanguage("zh-cn");
        ThemeManager.getInstance().getConfig().setThemePath("theme/default/", true);
        UCLibLoader.loadLibrary("browserpro");
        BitmapFactoryUtils.setHardwareEnabled(true);
        BitmapFactoryUtils.setReuseEnabled(true);
        ThemeManager.getInstance().setResourceListener(new EmptyResourceListener());
        return null;
    }

    /**
     * The whole string must match, so "a.com:80" or "a.com." fails; a null hostname throws from
     * matcher.
     */
    public static boolean isDomain(String hostname) {
        return DOMAIN_PATTERN.matcher(hostname).matches();
    }

    public static void dumpStackTrace(String info) {
        recordStackTrace(info);
    }

    private static void recordStackTrace(String info) {
        new Exception();
    }
}
