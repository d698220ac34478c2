/*
 * Singleton front for adding desktop widgets. It holds static host and application contexts that
 * the other install classes read. It hands install, retry and channel lookups to one
 * WidgetInstallManager. It checks whether a widget type already has instances on the home screen,
 * and registers at most one broadcast receiver for a fixed action. setHostContext must run before
 * isWidgetAdded or any install, because those use hostContext directly.
 */
package widget.install;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

public class DesktopWidgetManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile DesktopWidgetManager instance;
    /**
     * The manager is static but is created in the private constructor, so it stays null until
     * getInstance has run. The instance methods that use it can only be reached through that
     * instance.
     */
    private static volatile WidgetInstallManager installManager;
    private static Context applicationContext;
    @SuppressLint("StaticFieldLeak")
    private static Context hostContext;
    private volatile boolean receiverRegistered = false;
    private BroadcastReceiver receiver = null;

    private DesktopWidgetManager() {
        installManager = new WidgetInstallManager();
    }

    public static Context getApplicationContext() {
        // The context is derived lazily from hostContext. If both contexts are null, null is
        // returned.
        if (applicationContext == null) {
            if (hostContext != null) {
                applicationContext = hostContext.getApplicationContext();
                // When the host has no application context, the host context itself is used.
                if (hostContext.getApplicationContext() == null)
                    applicationContext = hostContext;
            }
            return applicationContext;
        }
        return applicationContext;
    }

    public static Context getHostContext() {
        return hostContext;
    }

    public static DesktopWidgetManager getInstance() {
        if (instance == null) {
            synchronized (DesktopWidgetManager.class) {
                if (instance == null) {
                    instance = new DesktopWidgetManager();
                }
            }
        }
        return instance;
    }

    public static void setHostContext(Context context) {
        hostContext = context;
    }

    public static void setApplicationContext(Context applicationContext) {
        // A null argument is ignored, so it never clears a context that was already set.
        if (applicationContext == null) return;
        DesktopWidgetManager.applicationContext = applicationContext;
    }

    public boolean isWidgetAdded(String addType) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(hostContext);
        // Unknown add types have no provider class and report false.
        Class<?> widgetClass = WidgetRegistry.widgetClasses.get(addType);
        if (widgetClass == null) {
            return false;
        }
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(hostContext, widgetClass));
        // True when the platform lists at least one widget id for that provider class.
        return appWidgetIds != null && appWidgetIds.length > 0;
    }

    public String getChannel(String actionId) {
        return installManager.getChannel(actionId);
    }

    public void onPermissionChanged(boolean hasPermission) {
        // Only a grant triggers a retry; losing permission does nothing.
        if (hasPermission) {
            installManager.retryPendingInstall();
        }
    }

    void startInstall(WidgetAddParams addParams) {
        installManager.startInstall(addParams);
    }


    public void registerReceiver2(BroadcastReceiver broadcastReceiver) {
        // While a receiver is registered, later calls are ignored and their receiver argument is
        // dropped.
        if (receiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bririlin.desk.widget.action");
        this.receiver = broadcastReceiver;
        getApplicationContext().registerReceiver(this.receiver, intentFilter);
        receiverRegistered = true;
        ULog.i("QuarkDeskTopWidget", ("AppWidgetBroadcastReceiver === register："));
        // After registering, log lines buffered in preferences are flushed on a worker thread.
        ThreadManager.execute(new UlogFlushTask());
    }


    public void unregisterReceiver2() {
        if (this.receiverRegistered) {
            try {
                // Exceptions, for example from a receiver that is already unregistered, are
                // swallowed. The flag and the field are still reset, so a later registerReceiver2
                // works.
                getApplicationContext().unregisterReceiver(this.receiver);
            } catch (Exception ignored) {
            }
            this.receiverRegistered = false;
            this.receiver = null;
        }
    }
}
