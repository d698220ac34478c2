/*
 * Keeps one lazily built loader for the "velreria" split module and, beside the module interface
 * the base class loads, creates an IMyPassInterface object by reflection. Callers reach the two
 * through getInterface and getMyPassInterface. When the module is missing, loading failed or
 * disable() was called, they get no-op implementations whose methods return null, false or an
 * empty string, so callers never get null. Building the single instance also registers the adapter
 * factory with VelreRiaAdapters.
 */
package com.alrivik.feature.velreria;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.common.velreria.IMyPassInterface;
import com.alrivik.common.velreria.IStartCallback;
import com.alrivik.common.velreria.IVelreRiaInterface;
import com.alrivik.common.velreria.adapter.VelreRiaAdapters;
import com.alrivik.webcore.WebCoreManager;

import app.context2.AppContextHolder;
import dylib.HomePageView;
import app.telvezo.SplitStats;

import java.io.File;

/**
 * Singleton loader for the "velreria" split module, which also loads a second implementation class,
 * MyPassInterfaceImpl, through reflection.
 */
public class VelreRiaService extends AbsSplitLoader<IVelreRiaInterface> {

    private static final String TAG = "VelreRiaService";
    public static final String MODULE_NAME = "velreria";
    /**
     * Static, so it is registered with VelreRiaAdapters once, when the single instance is built.
     */
    private static final VelreRiaAdapterFactoryImpl sAdapterFactory = new VelreRiaAdapterFactoryImpl();

    /**
     * Null until the reflective load succeeds; volatile so that write is seen by any thread later
     * calling getMyPassInterface.
     */
    private volatile IMyPassInterface mMyPassInterface;
    /**
     * Once disable() sets this, nothing resets it, and getMyPassInterface returns the empty
     * implementation without loading or installing anything.
     */
    private static boolean sDisable = false;
    private VelreRiaService() {
        // Runs once, when Holder first initializes, so the factory is registered before any caller
        // can use the instance.
        VelreRiaAdapters.setAdapterFactory(sAdapterFactory);
    }

    public static VelreRiaService getInstance() {
        // The nested Holder class is initialized by the JVM only on first access and
        // thread-safely, which builds INSTANCE exactly once.
        return Holder.getInstance();
    }

    public static void disable() {
        sDisable = true;
    }

    public String getVelreRiaModuleName() {
        return VelreRiaService.getInstance().getModuleName();
    }

    @Override
    protected void initInterfaceIfNeed() {
        // After the base loader's own setup, also tries to load the pass implementation whenever
        // the base asks for interface initialization.
        super.initInterfaceIfNeed();
        initMyPassInterfaceInterfaceIfNeed();
    }

    private void initMyPassInterfaceInterfaceIfNeed() {
        // Skips the work once an instance exists, so repeated calls do not create new objects.
        if (mMyPassInterface == null) {
            try {
                // Looks the class up by name through the app context's class loader; a missing
                // class throws and is handled by the catch below.
                Class<?> c = AppContextHolder.getContext().getClassLoader().loadClass("com.uc.application.velreria.MyPassInterfaceImpl");
                if (c != null) {
                    mMyPassInterface = (IMyPassInterface) c.newInstance();
                }
                // Passes the class loader that defined the loaded object. injectWebCoreSoPath
                // swallows its own errors, so a failure there still ends in a success report.
                injectWebCoreSoPath(mMyPassInterface.getClass().getClassLoader());
                SplitStats.reportInterfaceStatus("com.uc.application.velreria.MyPassInterfaceImpl", true);
            } catch (Throwable e) {
                ULog.e(TAG, "initMyPassInterfaceInterfaceIfNeed: ", e);
                SplitStats.reportInterfaceStatus("com.uc.application.velreria.MyPassInterfaceImpl", false);
            }
        }
    }

    @Override
    protected void onInstalled() {
        super.onInstalled();
    }

    @Override
    protected String getModuleImplClass() {
        return "com.uc.application.velreria.VelreRiaInterfaceImpl";
    }

    @Override
    protected void initModuleSuccess() {
    }

    @Override
    protected String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    protected IVelreRiaInterface getModuleEmptyImpl() {
        // No-op fallback given to the base loader.
        return VelreRiaInterfaceEmptyImpl;
    }

    public IVelreRiaInterface getInterface() {
        return getModule();
    }

    public IMyPassInterface getMyPassInterface() {
        // Checks run in order: disabled, then try loading if the module is installed, then return
        // the loaded object, otherwise request installation. For example, a first call before
        // installation starts an install and returns the empty implementation; a call after the
        // install loads and returns the real object.
        if (sDisable) {
            return MyPassInterfaceEmptyImpl;
        }
        if (mMyPassInterface == null && isModuleInstall()) {
            initMyPassInterfaceInterfaceIfNeed();
        }
        if (mMyPassInterface != null) {
            return mMyPassInterface;
        }
        // Starts an install and returns at once; this call still gets the empty implementation.
        installModule(null, false);
        return MyPassInterfaceEmptyImpl;
    }

    private static class Holder {
        private static final VelreRiaService INSTANCE = new VelreRiaService();

        static VelreRiaService getInstance() {
            return Holder.INSTANCE;
        }
    }


    private void injectWebCoreSoPath(ClassLoader classLoader) {
        try {
            // The directory comes from the web core's per-ABI path and goes to
            // HomePageView.install with the given loader; any Throwable is logged and swallowed.
            File webCoreExtraDir = new File(WebCoreManager.getCoreDirWithABI());
            HomePageView.install(classLoader, webCoreExtraDir);
        } catch (Throwable e) {
            Log.e("VelreRiaService", "injectWebCoreSoPath: ", e);
        }
    }


    //------------------- VelreRiaInterfaceEmptyImpl ---------------------
    private static IVelreRiaInterface VelreRiaInterfaceEmptyImpl = new IVelreRiaInterface() {
        @Override
        public void updateExtBizInfo() {
        }

        @Override
        public String getAppIconFromCache(String miniAppId) {
            return null;
        }

        @Override
        public String getCurrentAppId() {
            return null;
        }

        @Override
        public void startShare(String miniAppId) {
        }

        @Override
        public boolean isInited() {
            return false;
        }

        @Override
        public void exit(String miniAppId) {
        }

        @Override
        public void startApp(Uri uri) {
        }

        @Override
        public void prepareApp(String appId) {
        }

        @Override
        public String getInsideSDKVersion() {
            return "";
        }

        @Override
        public void loadUrl(String url) {
        }

        @Override
        public void startAppByCodeUri(String codeUri, IStartCallback callback) {
        }

        @Override
        public void startApp(Uri uri, IStartCallback callback) {
        }

        @Override
        public void startAppByAppId(String appId) {
        }

        @Override
        public String loadAppIcon(String url) {
            return null;
        }


        @Override
        public String getTargetActivePageTitle(String miniAppId, String pageStackName) {
            return null;
        }

        @Override
        public void checkInit() {
        }

        @Override
        public void checkInit(InitListener initListener) {
        }

        @Override
        public void syncLoggerUserId() {
        }
    };

    //------------------- MyPassInterfaceEmptyImpl ---------------------
    private static IMyPassInterface MyPassInterfaceEmptyImpl = new IMyPassInterface() {
        @Override
        public String auth(String authInfo, boolean extraParams) {
            return null;
        }

        @Override
        public String statusChange(int status) {
            return null;
        }

        @Override
        public void init(Context context) {
        }
    };
}
