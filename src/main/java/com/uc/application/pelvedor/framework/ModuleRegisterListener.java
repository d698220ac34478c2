/*
 * Channel given only to the framework instance. Its one effect is to register
 * AppWorkerFrameworkModule on the instance it is bound to; message posting, listener binding and
 * render notices do nothing.
 */
package com.uc.application.pelvedor.framework;

import com.uc.application.pelvedor.MessageBridge;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PelveDorChannel;
import com.uc.application.pelvedor.module.AppWorkerFrameworkModule;

import java.util.HashMap;

/**
 * 给框架实例注册AppWorkerFrameworkModule
 */
public class ModuleRegisterListener implements PelveDorChannel {

    @Override
    public void postToWorker(String message) {

    }

    @Override
    public void bindInstance(PLWInstance instance) {
        if (instance != null) {
            // Registers a single module under the name AppWorkerFrameworkModule; a null instance
            // skips registration.
            HashMap<String, Class> moduleClasses = new HashMap<String, Class>();
            moduleClasses.put("AppWorkerFrameworkModule", AppWorkerFrameworkModule.class);
            instance.registerClasses(moduleClasses);
        }
    }

    @Override
    public void bindListener(MessageBridge bridge) {
    }

    @Override
    public void notifyRender() {
    }
}
