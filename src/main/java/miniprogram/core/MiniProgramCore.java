/*
 * Holds the mini-program container's process-wide state in a lazily created singleton, in the same
 * shape as the mini-game core. init stores the context, parameters and host factory. It then
 * registers a native bridge and three services obtained from the host's BaseServiceFactory with
 * ServiceLocator. Next it attaches the lifecycle callbacks, starts the PLW factory and the
 * manager, and routes MiniProgramLog through the WebViewBridge's JS handler. Each getter casts the
 * factory to ServiceFactory and caches its first answer. getWebViewBridge, getEnvConfig and
 * getAdModule all return that same cached WebViewBridge.
 */
package miniprogram.core;

import android.app.Application;
import android.content.Context;

import app.miniprogram.MiniProgramLog;

import app.miniprogram.lifecycle.MiniProgramLifecycleCallbacks;

import app.webview.bridge.ResourceInterceptor;
import app.webview.bridge.ShareReporter;
import app.webview.bridge.StringCombiner;
import app.webview.bridge.StringTransformer;
import app.webview.bridge.WebViewBridge;

import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.miniprogram.export.service.IMiniProgramTracerService;
import com.alrivik.feature.miniprogram.impl.ServiceFactory;

import java.util.HashMap;

import factory.BaseServiceFactory;
import services.DefaultStrings;
import services.EntryProvider;
import services.ThemeColors;

import miniprogram.bridge.NativeBridge;
import miniprogram.defaults.DefaultNativeBridge;
import miniprogram.locator.ServiceLocator;
import manager.MiniProgramManager;
import miniprogram.module.ProgramModule;

public class MiniProgramCore {
    private Context appContext;
    private HashMap<String, String> initParams;
    private core.ServiceLocator hostFactory;

    private StringTransformer moduleB;
    private ProgramModule moduleC;
    private ResourceInterceptor moduleD;
    private WebViewBridge moduleE;
    private ShareReporter moduleF;

    private StringCombiner configModule;
    private miniprogram.module.ImageModule imageModule;



    /**
     * Set from InstanceHolder on the first getInstance call; the holder's class initialisation
     * creates the single instance.
     */
    private static MiniProgramCore instance;

    MiniProgramCore() {

    }

    private static class InstanceHolder {
        public static final MiniProgramCore instance = new MiniProgramCore();
    }

    /**
     * Every caller copies the same holder-created object, so racing threads still share one
     * instance.
     */
    public static MiniProgramCore getInstance() {
        if (instance == null) {
            instance = InstanceHolder.instance;
        }
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public ProgramModule getModuleC() {
        // A null answer is not cached, so a missing service is asked for again on each call.
        if (moduleC == null) {
            moduleC = ( (ServiceFactory)hostFactory ).getService(ProgramModule.class);
        }
        return moduleC;
    }

    public String getChannel() {
        if (initParams != null) {
            return initParams.get("channel");
        } else {
            return null;
        }
    }

    public HashMap<String, String> getInitParams() {
        return initParams;
    }

    public WebViewBridge getModuleE() {
        if (moduleE == null) {
            moduleE = ( (ServiceFactory)hostFactory ).getService(WebViewBridge.class);
        }
        return moduleE;
    }

    /**
     * An alias of getModuleE sharing its cache, so both names return one object.
     */
    public WebViewBridge getWebViewBridge() {
        return getModuleE();
    }

    private IMiniProgramTracerService tracerService;
    
    /**
     * Declared beside its getter; like the other lazy fields it stays null until first asked for,
     * and it stays null if the host has no tracer.
     */
    public IMiniProgramTracerService getTracerService() {
        if (tracerService == null) {
            tracerService = ( (ServiceFactory)hostFactory ).getService(IMiniProgramTracerService.class);
        }
        return tracerService;
    }

    public StringTransformer getModuleB() {
        if (moduleB == null) {
            moduleB = ( (ServiceFactory)hostFactory ).getService(StringTransformer.class);
        }
        return moduleB;
    }

    public ShareReporter getModuleF() {
        if (moduleF == null) {
            moduleF = ( (ServiceFactory)hostFactory ).getService(ShareReporter.class);
        }
        return moduleF;
    }

    public StringCombiner getConfigModule() {
        // The only getter that checks for a missing factory, returning null before init instead of
        // calling getService on null.
        if (configModule == null && hostFactory != null) {
            configModule = ( (ServiceFactory)hostFactory ).getService(StringCombiner.class);
        }
        return configModule;
    }

    /** The host's image module, whose init readies the image loader. */
    public miniprogram.module.ImageModule getImageModule() {
        if (imageModule == null) {
            imageModule = ( (ServiceFactory)hostFactory ).getService(miniprogram.module.ImageModule.class);
        }
        return imageModule;
    }

    public ResourceInterceptor getModuleD() {
        if (moduleD == null) {
            moduleD = ( (ServiceFactory)hostFactory ).getService(ResourceInterceptor.class);
        }
        return moduleD;
    }

    public void init(Application application, HashMap<String, String> params, core.ServiceLocator factory) {
        // Checked before any field is written, so a rejected call leaves earlier state as it was.
        if(params == null || params.isEmpty())
        {
            throw new RuntimeException("initParams is illegal");
        }

        appContext = application.getApplicationContext();
        initParams = params;
        // Re-running init swaps the factory, but modules already cached still come from the
        // previous one.
        hostFactory = factory;

        // A host without its own NativeBridge gets DefaultNativeBridge, so one is always
        // registered.
        NativeBridge bridge = ( (ServiceFactory) factory).getService(NativeBridge.class);
        if (bridge == null) {
            bridge = new DefaultNativeBridge();
        }
        ServiceLocator.register(bridge);
        // The host's services that the container's pages look up: JS API entries, panel colours, default name.
        BaseServiceFactory hostServices = ( (ServiceFactory) factory).getService(BaseServiceFactory.class);
        ServiceLocator.register(hostServices.getService(EntryProvider.class));
        ServiceLocator.register(hostServices.getService(ThemeColors.class));
        ServiceLocator.register(hostServices.getService(DefaultStrings.class));

        // Registered with the Application itself, so the callbacks see every activity of the
        // process.
        MiniProgramLifecycleCallbacks.getInstance().register(application);

        PLWInstanceFactory.getInstance().init(application);

        // Only the side effect of MiniProgramManager.getInstance is wanted; the class object is
        // discarded.
        MiniProgramManager.getInstance().getClass();;

        // Also caches the WebViewBridge for later getters; if the host has none, MiniProgramLog
        // keeps its current logger.
        if (getInstance().getModuleE() != null) {
            MiniProgramLog.setLogger(getInstance().getModuleE().getJsHandler());
        }
    }

    /** The host's environment (release / test build, product name); the base service answers it. */
    public WebViewBridge getEnvConfig() {
        return getModuleE();
    }

    /** The host's ad module: the base service, whose init starts the host's ad SDK. */
    public WebViewBridge getAdModule() {
        return getModuleE();
    }

    private appinfo.AppVersionProvider hostInfo;

    /** The host app's information service (its version name). */
    public appinfo.AppVersionProvider getHostInfo() {
        // Cached on first success; a null answer is looked up again next time.
        if (hostInfo == null) {
            hostInfo = ( (ServiceFactory)hostFactory ).getService(appinfo.AppVersionProvider.class);
        }
        return hostInfo;
    }

    /**
     * True once init has stored a factory; nothing here resets it.
     */
    public boolean isHostAttached() {
        return hostFactory != null;
    }
}
