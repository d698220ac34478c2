/*
 * Runs one widget add at a time. startInstall stores the config and callback, reports a begin
 * event, then picks a path: status 2 below API 26, or a silent pin with status 4 for the H5 guide.
 * Otherwise it calls doInstall when no permission is needed or the shortcut permission check
 * returns 0, or else sends an add request and sets the waiting flag. retryPendingInstall, reached
 * through DesktopWidgetManager.onPermissionChanged, resumes a waiting add. The callback statuses
 * are 3 for already present, 5 for permission still missing, and 6 or 7 when the install call
 * returned true or false. A new startInstall overwrites the stored config and callback.
 */
package widget.install;

import android.os.Build;
import android.text.TextUtils;

import appwidget.WidgetPermissionChecker;
import appwidget.WidgetStatReporter;
import appwidget.pin.WidgetInstallHelper;

import app.widget.ResultCallback;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.desktop_widget.config.WidgetAddConfig;
import com.alrivik.feature.study.shortcut.desktop.permission.ShortcutPermissionAdapterHelper;
import com.uc.sdk.ulog.ULog;

class WidgetInstallManager {
    private boolean waitingForPermission = false;
    private ResultCallback callback;
    private WidgetAddConfig installConfig;

    public WidgetInstallManager() {
    }

    public String getChannel(String actionId) {
        // A channel is returned only when actionId equals the stored receiver class name and both
        // that name and the channel are non-empty; any other case gives null.
        if (installConfig == null) {
            return null;
        }
        installConfig.toJSONString();
        return (installConfig != null && !TextUtils.isEmpty(installConfig.getReceiverClassName())
                && !TextUtils.isEmpty(installConfig.getChannel())
                && TextUtils.equals(actionId, installConfig.getReceiverClassName())) ?
                installConfig.getChannel() : null;
    }

    public void doInstall(WidgetAddConfig config) {
        String appWidgetReceiver = "";
        String typeId = "";
        try {
            String channel = "";
            if (!TextUtils.isEmpty(config.getReceiverClassName())) {
                appWidgetReceiver = config.getReceiverClassName();
                // typeId is null when the receiver name is not in the registry.
                typeId = WidgetRegistry.receiverNames.get(appWidgetReceiver);
            }
            channel = TextUtils.isEmpty(config.getChannel()) ? "" : config.getChannel();
            int previewDrawableId = 0;
            String addType = "";
            if (!TextUtils.isEmpty(config.getAddType()))
                addType = config.getAddType();
            // previewDrawableId stays 0 unless the config gives a positive id; addType stays ""
            // when the config's is empty.
            if (config.getPreviewDrawableId() > 0)
                previewDrawableId = config.getPreviewDrawableId();

            config.getForceNotShowGuide();
            if (!DesktopWidgetManager.getInstance().isWidgetAdded(config.getAddType())) {
                boolean install = WidgetInstallHelper.install(DesktopWidgetManager.getHostContext(),
                        addType, typeId, channel,
                        previewDrawableId);
                JSONObject result = new JSONObject();
                result.put("install_key", install);

                if (callback != null) {
                    // The result object is {"install_key": install}; true gives status 6 and false
                    // gives 7.
                    callback.onResult(install ? 6 : 7, result);
                }

            } else {
                if (callback != null) {
                    callback.onResult(3, new JSONObject());
                }
                // already on the desktop: the waiting flag is left untouched
                return;
            }
        } catch (Exception e) {
            // Any exception is reported as a widget_add_auto_error event, tagged with the typeId
            // found so far; the waiting flag is still cleared below.
            e.getMessage();
            String typeIdf = typeId;
            String errorMsg = e.getMessage();
            WidgetStatReporter.StatParams params = new WidgetStatReporter.StatParams();
            params.setTypeId(typeIdf);
            WidgetStatReporter.reportEvent("widget_add_auto_error",
                    "install", errorMsg, params);
        }
        waitingForPermission = false;
    }

    public static void installWithPermission(WidgetInstallManager context, WidgetAddConfig config) {
        // When widget permission is needed, an add request is made and the manager waits for a
        // grant; otherwise the widget is pinned directly and nothing is pending.
        if (WidgetPermissionChecker.needsWidgetPermission()) {
            WidgetRegistry.getEnvironment().addWidget(config, new NoopInstallCallback());
            context.waitingForPermission = true;
        } else {
            WidgetRegistry.getEnvironment().pinWidget(config, new NoopInstallCallback());
            context.waitingForPermission = false;
        }
    }

    public static void installSilently(WidgetInstallManager context, WidgetAddConfig config) {
        WidgetRegistry.getEnvironment().pinWidget(config, new NoopInstallCallback());
        context.waitingForPermission = false;
    }

    public void retryPendingInstall() {
        // It acts only when an add is waiting and a config is stored.
        if (waitingForPermission && installConfig != null) {
            if (!WidgetPermissionChecker
                    .needsWidgetPermission()) {
                // When the checker no longer reports that permission is needed, it returns here
                // without clearing the waiting flag.
                return;
            }
            String typeId = "";
            try {
                if (!TextUtils.isEmpty(installConfig.getReceiverClassName())) {
                    String appWidgetReceiver = installConfig.getReceiverClassName();
                    typeId = WidgetRegistry.receiverNames.get(appWidgetReceiver);
                    boolean installed = appwidget.WidgetInstallHelper.hasWidgetTypeId(typeId);
                    // A widget of this type already on the home screen ends the wait with status
                    // 3.
                    if (installed) {
                        waitingForPermission = false;
                        if (callback != null) {
                            callback.onResult(3, new JSONObject());
                        }
                        return;
                    }

                    boolean forceNotShowGuide = false;
                    // A check result of 0 is treated as granted, as in startInstall: the guide is
                    // suppressed and doInstall runs. Any other result reports status 5.
                    if (ShortcutPermissionAdapterHelper.checkPermission(DesktopWidgetManager.getHostContext()) == 0) {
                        forceNotShowGuide = true;
                        installConfig.setForceNotShowGuide(forceNotShowGuide);
                        doInstall(installConfig);
                    } else if (callback != null) {
                        callback.onResult(5, new JSONObject());
                    }
                }
            } catch (Exception exception) {
            }
            // The wait ends after every attempt, including swallowed exceptions and an empty
            // receiver name.
            waitingForPermission = false;
        }
    }

    void startInstall(WidgetAddParams params) {
        // Only one pending install is tracked; this replaces any earlier config and callback.
        this.installConfig = params.getConfig();
        this.callback = params.callback;
        WidgetAddConfig config = params.getConfig();

        String actionId = config.getReceiverClassName();
        String typeId = WidgetRegistry.receiverNames.get(actionId);
        WidgetStatReporter.StatParams params2 = new WidgetStatReporter.StatParams();
        params2.setChannel(config.getChannel());
        params2.setTypeId(typeId);
        params2.setReceiverName(actionId);
        WidgetStatReporter.reportEvent("desktop_components_add_guide_begin",
                "", "", params2);

        // Below API 26 the callback gets status 2 with {"install_key": false} and no install is
        // tried.
        if (!(Build.VERSION.SDK_INT >= 26)) {
            JSONObject obj = new JSONObject();
            obj.put("install_key", false);
            if (callback != null) {
                callback.onResult(2, obj);
            }
            return;
        }

        if (appwidget.WidgetInstallHelper.shouldGoH5Guide()) {
            installSilently(this, installConfig);
            if (callback != null) {
                callback.onResult(4, new JSONObject());
            }
            return;
        }

        ULog.i("QuarkDeskTopWidget", "WidgetInstallManager, installAppWidget needCheckPermission "
                + WidgetPermissionChecker
                .needsWidgetPermission());
        if (WidgetPermissionChecker
                .needsWidgetPermission()) {
            // This path checks permission with the application context, while retryPendingInstall
            // uses the host context.
            int permiss = ShortcutPermissionAdapterHelper.checkPermission(DesktopWidgetManager.getApplicationContext());
            if (permiss == 0) {
                doInstall(installConfig);
            } else {
                installWithPermission(this, installConfig);
            }
        } else {
            doInstall(installConfig);
        }
    }
}
