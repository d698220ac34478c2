/*
 * Static registry that maps a service interface class to one implementation and tells listeners
 * about every registration. register replaces any earlier entry for the class, then notifies each
 * listener. addListener immediately replays every currently registered service to the new
 * listener. Adding a listener and iterating over listeners both hold the listeners lock, while the
 * service map is concurrent.
 */
package com.uc.compass.service;

import com.uc.compass.export.module.IModuleService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块功能服务底座，管理被接入的独立的模块服务
 *
 */
public class ModuleServices {
    /**
     * 模块服务监听器
     */
    public interface IListener {
        /**
         * 回调结果
         *
         * @param service 模块服务接口
         */
        void onServiceChanged(IModuleService service);
    }

    private static final Map<Class<? extends IModuleService>, Object> services = new ConcurrentHashMap<>();
    private static final List<IListener> listeners = new ArrayList<>();

    /**
     * 添加模块服务监听者，当监听到自己需要的模块时主动获取此模块并使用
     *
     * @param listener 监听服务
     */
    public static void addListener(IListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            // post current from registered
            for (Map.Entry<Class<? extends IModuleService>, Object> entry : services.entrySet()) {
                // Callbacks run while the listeners lock is held, so register and addListener
                // calls on other threads wait until each callback returns.
                listener.onServiceChanged((IModuleService) entry.getValue());
            }
        }
    }

    /**
     * 从注册表里获取一个精确类型的服务
     *
     * @param iService 服务类型，相当于在注册表里的一个key
     * @return 服务
     */
    public static <T extends IModuleService> T get(Class<T> iService) {
        // This is an unchecked cast. It returns null unless something was registered under exactly
        // this class, because lookup is by key and not by subtype.
        return (T) services.get(iService);
    }

    /**
     * 从外部注册一个服务
     *
     * @param iService 服务类型
     * @param service  服务，可以被迫覆盖，原先的服务会被替换
     */
    public static <T extends IModuleService> void register(Class<T> iService, T service) {
        // The put happens before the lock is taken, so get can return the new service before
        // listeners have been told.
        services.put(iService, service);
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (IListener listener : listeners) {
                    listener.onServiceChanged(service);
                }
            }
        }
    }
}
