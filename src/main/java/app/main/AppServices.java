/*
 * Supplies the host's service objects through the HostApi getters. Nine concrete instances are
 * built once when an AppServices is constructed, and each getter returns the same instance on
 * every call, typed as the interface the caller asks for. No getter creates lazily or checks for
 * null. Every field is final and assigned by the end of construction, which is what backs each
 * getter's @NotNull.
 */
package app.main;

import ai.deeplink.AiStudioDeeplinkHandler;
import ai.template.intercept.AIStudioBridge;
import ai.template.intercept.AIStudioControllerRegistry;
import ai.template.intercept.AIStudioShareHandler;
import ai.template.intercept.RenvaVanDialogHandler;
import ai.template.intercept.RenvaVanUrlInterceptor;
import ai.template.intercept.CanvasInitializer;
import ai.template.intercept.ForegroundStateListener;
import ai.template.intercept.JsApiRegistrar;
import app.context2.ActivityTracker;
import app.host.HostApi;
import app.studio.config.EnabledChecker;
import app.hostapi.BrowserApi;
import app.hostapi.ControllerRegister;
import app.hostapi.EnvironmentApi;
import app.hostapi.JSApiRegister;
import app.hostapi.NetworkApi;
import app.hostapi.RuntimeApi;
import app.hostapi.ShareApi;
import app.hostapi.WindowApi;
import org.jetbrains.annotations.NotNull;

public final class AppServices implements HostApi {

    /**
     * Fields with initializers (this one, the next two and shareHandler) are created before the
     * constructor body runs. So they already exist when the deeplink handler and the other five
     * services are built.
     */
    private final AIStudioControllerRegistry controllerRegistry = new AIStudioControllerRegistry();
    private final RenvaVanUrlInterceptor bridgeRegistry = new RenvaVanUrlInterceptor();
    private final CanvasInitializer eventRegistry = new CanvasInitializer();
    private final RenvaVanDialogHandler moduleRegistry;
    private final AIStudioBridge statRegistry;
    private final JsApiRegistrar jsApiRegistry;
    private final EnabledChecker analyticsRegistry;
    private final ForegroundStateListener appStateRegistry;
    private final AIStudioShareHandler shareHandler = new AIStudioShareHandler();

    public AppServices() {
        // The deeplink handler is created and not stored; only what its constructor does takes
        // effect, and it runs before the five services assigned below.
        new AiStudioDeeplinkHandler();
        moduleRegistry = new RenvaVanDialogHandler();
        statRegistry = new AIStudioBridge();
        jsApiRegistry = new JsApiRegistrar();
        analyticsRegistry = new EnabledChecker();
        appStateRegistry = new ForegroundStateListener();
    }

    /**
     * The mapping follows the types, not the field names: the browser API is the EnabledChecker
     * instance, and each getter below returns whichever field implements the interface it names.
     */
    @Override
    @NotNull
    public BrowserApi getBrowser() { return analyticsRegistry; }

    @Override
    @NotNull
    public ControllerRegister getControllerRegister() { return controllerRegistry; }

    @Override
    @NotNull
    public EnvironmentApi getEnvironment() { return statRegistry; }

    @Override
    @NotNull
    public NetworkApi getNetwork() { return eventRegistry; }

    @Override
    @NotNull
    public JSApiRegister getJSApiRegister() { return jsApiRegistry; }

    @Override
    @NotNull
    public RuntimeApi getRuntime() { return moduleRegistry; }

    @Override
    @NotNull
    public WindowApi getWindow() { return bridgeRegistry; }

    @Override
    @NotNull
    public ActivityTracker.AppStateListener getAppStateListener() { return appStateRegistry; }

    @Override
    @NotNull
    public ShareApi getShareDelegate() { return shareHandler; }
}
