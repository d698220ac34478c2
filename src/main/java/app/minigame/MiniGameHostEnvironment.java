/*
 * Adapts the host app to two interfaces of the game runtime, the host environment and the
 * mini-program module, in one class. Most methods forward to app-wide singletons or static flags:
 * the release configuration, the ULog logger, the toast manager, the startup flag, ad preloading
 * and the host switch. Each mini-program method delegates to a host-environment counterpart, so
 * each pair shares one behavior.
 */
package app.minigame;

import android.content.Intent;

import app.config3.QuarkHostConfig;
import app.context2.AppContextHolder;
import app.core.LogSink;
import app.program.MiniProgramModule;
import app.imagedecode.ImageLoaderSetup;

import gameservice.HostEnvironment;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.ad.AdPreloadUtil;
import com.alrivik.ui.toast.ToastManager;

public class MiniGameHostEnvironment implements HostEnvironment, MiniProgramModule {
    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public boolean isOfficialBuild() {
        return ReleaseConfig.isOfficialRelease();
    }

    @Override
    public boolean isDebuggable() {
        return false;
    }

    @Override
    public LogSink getLogger() {
        // A new anonymous sink is built on every call. Each level maps one-to-one onto the
        // matching ULog method, and only the three-argument error passes the throwable through.
        return new LogSink() {
            @Override
            public void debug(String tag, String msg) {
                ULog.d(tag, msg);
            }

            @Override
            public void error(String tag, String msg, Throwable e) {
                ULog.e(tag, msg, e);
            }

            @Override
            public void error(String tag, String msg) {
                ULog.e(tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                ULog.i(tag, msg);
            }
        };
    }

    @Override
    public void showToast5(String text, int duration) {
        ToastManager.getInstance().showToast(text, duration);
    }

    @Override
    public boolean isStartupFinished() {
        // Reads the static startup flag on every call instead of caching it, so the result follows
        // the flag as it changes.
        return RuntimeSettings.isStartUpFinish;
    }


    @Override
    public void onGameExit() {
        // Runs image loader setup again each time a game exits.
        ImageLoaderSetup.init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void preloadAds() {
        // Takes the context from AppContextHolder because this method receives none.
        AdPreloadUtil.initAlnoLix(AppContextHolder.get());
    }

    @Override
    public void onInitFinished() {

    }

    @Override
    public String getStringConfig(String key) {
        return null;
    }

    @Override
    public boolean isDevBuild() {
        return ReleaseConfig.isDevRelease();
    }

    @Override
    public boolean isFeatureEnabled() {
        return QuarkHostConfig.isQuarkHostSwitchOn();
    }

    // The names the game activity calls these by (AppCore hands this service out as its mini program module too).

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Both result names share the single onActivityResult body.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isFullScreen() {
        // Full screen follows the same host switch as isFeatureEnabled, so the two always agree.
        return isFeatureEnabled();
    }

    @Override
    public void prepare() {
        onInitFinished();
    }

    @Override
    public String getAppVersion() {
        // Builds a new version provider on each call, which reads the version name from
        // ScreenMetrics.
        return new MiniGameVersionProvider().getAppVersion();
    }
}
