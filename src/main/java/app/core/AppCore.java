/*
 * Holds the mini-game runtime's process-wide state in a lazily created singleton. init stores the
 * application context, the start parameters and the host's service factory. It then registers a
 * native bridge and three host extensions with ServiceLocator before starting the sub-package
 * manager, the PLW factory and the launcher. Each module getter casts the stored factory to
 * MiniGameServiceFactory, asks it for one service type on first use and keeps the answer. init
 * must run before the getters, because only getUiModule checks for a missing factory.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import miniprogram.bridge.NativeBridge;
import miniprogram.defaults.DefaultNativeBridge;
import app.minigame.MiniGameServiceFactory;
import app.core2.MiniGameLauncher;
import miniprogram.locator.ServiceLocator;
import gameservice.HostEnvironment;
import app.module.StatisticsModule;
import gameservice.Tracker;
import gameservice.ConfigReader;
import app.module.WebViewFactory;
import app.program.MiniProgramModule;
import app.subpackage.SubPackageManager;
import extfactory.ExtensionFactory;
import service.GameLoadingConfig;
import service.GameNavigator;
import service.JsInvokerProvider;

import com.uc.application.pelvedor.PLWInstanceFactory;

import app.util9.MiniGameLog;

import java.util.HashMap;

public class AppCore {
    private Context appContext;
    private HashMap<String, String> initParams;
    private gamecore.ServiceFactory hostFactory;

    private StatisticsModule statisticsModule;
    private HostEnvironment networkModule;
    private Tracker storageModule;
    private MiniProgramModule miniProgramModule;

    private WebViewFactory uiModule;

    private ConfigReader moduleCache;



    /**
     * Filled from InstanceHolder on the first getInstance call; the holder's class initialisation
     * is what creates the single AppCore.
     */
    private static AppCore instance;

    AppCore() {

    }

    private static class InstanceHolder {
        public static final AppCore instance = new AppCore();
    }

    /**
     * Even if two threads both find the field null, each copies the same holder-created object, so
     * every caller gets one instance.
     */
    public static AppCore getInstance() {
        if (instance == null) {
            instance = InstanceHolder.instance;
        }
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public MiniProgramModule getMiniProgramModule() {
        // A null answer is not remembered, so a service the host lacks is looked up again on every
        // call.
        if (miniProgramModule == null) {
            miniProgramModule = ( (MiniGameServiceFactory)hostFactory ).getService(MiniProgramModule.class);
        }
        return miniProgramModule;
    }

    public String getChannel() {
        // Null until init has stored the parameters; afterwards it is the "channel" entry, or null
        // if the host did not supply one.
        if (initParams != null) {
            return initParams.get("channel");
        } else {
            return null;
        }
    }

    public HashMap<String, String> getInitParams() {
        return initParams;
    }

    public HostEnvironment getNetworkModule() {
        if (networkModule == null) {
            networkModule = ( (MiniGameServiceFactory)hostFactory ).getService(HostEnvironment.class);
        }
        return networkModule;
    }

    public StatisticsModule getStatisticsModule() {
        if (statisticsModule == null) {
            statisticsModule = ( (MiniGameServiceFactory)hostFactory ).getService(StatisticsModule.class);
        }
        return statisticsModule;
    }

    public Tracker getStorageModule() {
        if (storageModule == null) {
            storageModule = ( (MiniGameServiceFactory)hostFactory ).getService(Tracker.class);
        }
        return storageModule;
    }

    public ConfigReader getUiModule() {
        // The only getter that tolerates a missing factory: before init it returns null, where the
        // other getters would call getService on null.
        if (moduleCache == null && hostFactory != null) {
            moduleCache = ( (MiniGameServiceFactory)hostFactory ).getService(ConfigReader.class);
        }
        return moduleCache;
    }

    public WebViewFactory getAccountModule() {
        if (uiModule == null) {
            uiModule = ( (MiniGameServiceFactory)hostFactory ).getService(WebViewFactory.class);
        }
        return uiModule;
    }

    public void init(Application application, HashMap<String, String> params, gamecore.ServiceFactory factory) {
        // Rejected before any field is written, so a failed call leaves the state of an earlier
        // init untouched.
        if(params == null || params.isEmpty())
        {
            throw new RuntimeException("initParams is illegal");
        }

        appContext = application.getApplicationContext();
        initParams = params;
        // A later init replaces the factory and parameters, but module fields already cached keep
        // the services from the earlier factory.
        hostFactory = factory;

        // A host that offers no NativeBridge gets DefaultNativeBridge, so ServiceLocator receives
        // a bridge either way.
        NativeBridge bridge = ( (MiniGameServiceFactory) factory).getService(NativeBridge.class);
        if (bridge == null) {
            bridge = new DefaultNativeBridge();
        }
        ServiceLocator.register(bridge);
        // The host's extensions the game's JS environment and panels look up: JS invokers, loading brand, navigator.
        ExtensionFactory extensions = ((MiniGameServiceFactory) factory).getService(ExtensionFactory.class);
        ServiceLocator.register(extensions.createExtension(JsInvokerProvider.class));
        ServiceLocator.register(extensions.createExtension(GameLoadingConfig.class));
        ServiceLocator.register(extensions.createExtension(GameNavigator.class));

        SubPackageManager.getInstance().init(application);

        PLWInstanceFactory.getInstance().init(application);

        // Only the side effect of calling MiniGameLauncher.getInstance is wanted; the returned
        // class object is thrown away.
        MiniGameLauncher.getInstance().getClass();;

        // Runs after hostFactory is set, so this also caches the HostEnvironment for later
        // callers; without one, MiniGameLog keeps whatever logger it had.
        if (getInstance().getNetworkModule() != null) {
            MiniGameLog.setLogger(getInstance().getNetworkModule().getLogger());
        }
    }

    /**
     * True once init has stored a factory; nothing here clears it again.
     */
    public boolean isHostAttached() {
        return hostFactory != null;
    }
}
