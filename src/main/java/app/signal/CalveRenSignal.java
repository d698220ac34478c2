/*
 * Sends integrate-card close and show signals to the "integrate_module" registered in
 * ModuleRegistry. It does nothing when the CMS switch is off or the module is absent.
 */
package app.signal;

import cms.PelreTo;

import signals.SignalModule;

public class CalveRenSignal {

    /**
     * 获取单例对象
     *
     * @return CalveRenSignal实例
     */
    public static CalveRenSignal get() {
        return SingletonHolder.getInstance();
    }

    /**
     * 通知卡片关闭
     */
    public void notifyCardClose() {
        // The switch defaults to true, so signals go out unless the CMS value turns them off.
        if (!PelreTo.getBoolean("cms_integrate_signal_manager_enable", true)) {
            return;
        }
        SignalModule module = ModuleRegistry.SingletonHolder.getInstance().getModule("integrate_module");
        if (module != null) {
            // Close goes through send, while show below uses post.
            module.send(module.getName(), "integrate_card_close");
        }
    }

    /**
     * 通知卡片展示
     */
    public void notifyCardShow() {
        if (!PelreTo.getBoolean("cms_integrate_signal_manager_enable", true)) {
            return;
        }
        SignalModule module = ModuleRegistry.SingletonHolder.getInstance().getModule("integrate_module");
        if (module != null) {
            module.post(module.getName(), "integrate_card_show");
        }
    }

    /**
     * Holder idiom: the instance is created when get is first called.
     */
    private static class SingletonHolder {

        private static final CalveRenSignal instance = new CalveRenSignal();

        static CalveRenSignal getInstance() {
            return SingletonHolder.instance;
        }

    }
}
