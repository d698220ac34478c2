/*
 * Signals camera entry and exit to the "wama_resource_module" in ModuleRegistry, but only while
 * the bandwidth experiment is enabled. With no such module registered, both calls do nothing.
 */
package app.signal;

import bandwidth.BandwidthExperiment;

import signals.SignalModule;

public class WamaSignal {

    /**
     * 获取单例对象
     *
     * @return WamaSignal实例
     */
    public static WamaSignal getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 通知当前为相机场景
     */
    public void notifyCameraActive() {
        if (BandwidthExperiment.isBandwidthExperimentEnabled()) {
            SignalModule module = ModuleRegistry.SingletonHolder.getInstance().getModule("wama_resource_module");
            // Entry is posted only when the module is not already running. Exit is sent
            // unconditionally once the experiment check passes.
            if (module != null && !module.isRunning()) {
                module.post(module.getName(), "camera_active");
            }
        }
    }

    /**
     * 通知当前退出相机场景
     */
    public void notifyCameraExit() {
        if (BandwidthExperiment.isBandwidthExperimentEnabled()) {
            SignalModule module = ModuleRegistry.SingletonHolder.getInstance().getModule("wama_resource_module");
            if (module != null) {
                module.send(module.getName(), "camera_exit");
            }
        }
    }

    /**
     * Built once, on the first getInstance call.
     */
    private static class SingletonHolder {

        private static final WamaSignal instance = new WamaSignal();

        static WamaSignal getInstance() {
            return SingletonHolder.instance;
        }

    }
}
