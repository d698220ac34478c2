/*
 * Module service that creates named workers and accepts Runnable tasks through postTask. Each
 * worker runs JavaScript, takes Java objects and JS bridges, and is torn down through its own
 * destroy.
 */
package com.uc.compass.export.module;

import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.module.message.IJSBridge;

@Api
public interface IAppWorkerService extends IModuleService {

    IAppWorker create(String name);
    void postTask(Runnable runnable);

    @Api
    interface IAppWorker {
        void executeJavaScript(String script, String sourceUrl);
        void destroy();
        void addJavascriptInterface(Object obj, String bridgeName);
        IJSBridge getJSBridge(String name);
        void registerBinding(IJSBridge bridge, String name);
    }

}
