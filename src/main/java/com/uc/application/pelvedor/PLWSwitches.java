package com.uc.application.pelvedor;

import com.uc.base.module.service.ServiceInvoker;

import app.util5.StringUtils2;

public class PLWSwitches {

    /**
     * Cached on first read for the life of the process, so later config changes are ignored.
     */
    private static Boolean instanceIdOpt;
    private static Boolean applayerIdOpt;

    public static boolean isApplayerIdOptEnabled() {
        if (applayerIdOpt == null) {
            applayerIdOpt = "1".equals(ServiceInvoker.get(AppWorkerService.class).getConfig("enable_applayer_id_opt", "1"));
        }
        return applayerIdOpt;
    }

    /**
     * Unlike the cached switches, this one re-reads the config on every call.
     */
    public static boolean isConnectSendOptEnabled() {
        return "1".equals(ServiceInvoker.get(AppWorkerService.class).getConfig("appworker_enable_connect_send_opt", "1"));
    }

    public static boolean isInstanceIdOptEnabled() {
        if (instanceIdOpt == null) {
            instanceIdOpt = "1".equals(ServiceInvoker.get(AppWorkerService.class).getConfig("enable_appworker_instance_id_opt", "1"));
        }
        return instanceIdOpt;
    }


    /**
     * Only this switch tolerates a missing service; the others dereference it directly.
     */
    public static boolean isNotifyWebResponseEnabled() {
        return ServiceInvoker.get(AppWorkerService.class) != null && "1" .equals(ServiceInvoker.get(AppWorkerService.class).getConfig("appworker_notify_web_response_receive", "1"));
    }

    /**
     * Reported as seconds in the timeout message. It is 0 when unset or unparsable, and then no
     * timeout is passed to new engines.
     */
    public static int getJsextTimeout() {
        return StringUtils2.parseIntOrDefault(ServiceInvoker.get(AppWorkerService.class).getConfig("appworker_enable_jsext_timeout_catch", "0"), 0);
    }


    public static boolean isWebSocketEnabled() {
        return ServiceInvoker.get(AppWorkerService.class).isInitParamsEnabled();
    }

    /**
     * Whether saved worker resource configs are restored before a bundle loads (PLWResManager,
     * BandwidthWorker); on unless the app-worker config turns it off.
     */
    public static boolean isConfigRestoreEnabled() {
        return "1".equals(ServiceInvoker.get(AppWorkerService.class).getConfig("appworker_enable_config_restore", "1"));
    }

    public static boolean isEnabled() {
        return isConfigRestoreEnabled();
    }

    /**
     * Whether a worker response is also handed to the web views' plugins (ConnectorManager); on
     * unless the app-worker config turns it off. GUESS: config key.
     */
    public static boolean isResponseDispatchEnabled() {
        return "1".equals(ServiceInvoker.get(AppWorkerService.class).getConfig("appworker_enable_response_dispatch", "1"));
    }

    /**
     * Whether a cached FaaS runtime is told the current app state when reused (FaaSRuntimeManager);
     * on unless the app-worker config turns it off. GUESS: config key.
     */
    public static boolean isAppStateUpdateEnabled() {
        return "1".equals(ServiceInvoker.get(AppWorkerService.class).getConfig("appworker_enable_app_state_update", "1"));
    }

    /**
     * App-worker debug mode; off unless the app-worker config turns it on. GUESS: config key.
     */
    public static boolean isDebug() {
        return "1".equals(ServiceInvoker.get(AppWorkerService.class).getConfig("appworker_debug", "0"));
    }

}
