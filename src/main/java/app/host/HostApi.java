/*
 * Contract the host app fulfils for this module, exposing its runtime, network, browser,
 * environment, window, app-state listener, controller and JS API registers, and share panel. Every
 * accessor is annotated @NotNull, so implementations must return an object. HostProvider holds the
 * implementation in use.
 */
package app.host;

import app.context2.ActivityTracker;
import app.hostapi.BrowserApi;
import app.hostapi.ControllerRegister;
import app.hostapi.EnvironmentApi;
import app.hostapi.JSApiRegister;
import app.hostapi.NetworkApi;
import app.hostapi.RuntimeApi;
import app.hostapi.ShareApi;
import app.hostapi.WindowApi;

import org.jetbrains.annotations.NotNull;

public interface HostApi {

    // 获取Runtime
    @NotNull
    RuntimeApi getRuntime();

    // 获取Network
    @NotNull
    NetworkApi getNetwork();

    // 获取Browser
    @NotNull
    BrowserApi getBrowser();

    // 获取Environment
    @NotNull
    EnvironmentApi getEnvironment();

    // 获取Window
    @NotNull
    WindowApi getWindow();

    // 获取AppStateListener
    @NotNull
    ActivityTracker.AppStateListener getAppStateListener();

    // 获取ControllerRegister
    @NotNull
    ControllerRegister getControllerRegister();

    // 获取JSApiRegister
    @NotNull

    JSApiRegister getJSApiRegister();

    /** The share panel (PhotoViewerShareBtn). */
    @NotNull
    ShareApi getShareDelegate();
}
