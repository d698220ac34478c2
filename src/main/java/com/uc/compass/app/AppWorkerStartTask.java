/*
 * Builds the app worker for a container. It asks AppWorkerManager for a worker by app name and
 * binds a JS bridge object tied to the context and container. It then runs the injected worker
 * script, followed by the manifest's worker source, and finally stores the worker on the
 * container. If no worker is created, nothing is bound or stored.
 */
package com.uc.compass.app;

import android.content.Context;
import android.text.TextUtils;

import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.jsbridge.AppWorkerJSBridgeObject;
import com.uc.compass.jsbridge.CompassJS;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.worker.AppWorkerManager;

public final class AppWorkerStartTask implements Runnable {
    public final AbstractCompassContainer container;
    public final String appName;
    public final Context context;
    public final Manifest.AppWorker appWorkerInfo;

    public AppWorkerStartTask(AbstractCompassContainer container, String appName, Context context, Manifest.AppWorker appWorkerInfo) {
        this.container = container;
        this.appName = appName;
        this.context = context;
        this.appWorkerInfo = appWorkerInfo;
    }

    @Override
    public final void run() {
        // 1.创建 AppWorker 实例
        AbstractCompassContainer container = this.container;
        IAppWorkerService.IAppWorker worker = AppWorkerManager.getInstance().createAppWorker(this.appName);
        if (worker != null) {
            AppWorkerJSBridgeObject bridgeObject = new AppWorkerJSBridgeObject(context, worker);
            bridgeObject.setApp(container);
            // 2.注册桥对象
            worker.registerBinding(bridgeObject, "__compass_bridge__");
            // 3.注入 worker 的初始化脚本
            worker.executeJavaScript(CompassJS.getWorkerInjectJS(), "");
            // 4.执行 manifest 中声明的 worker 源码
            Manifest.AppWorker appWorker = appWorkerInfo;
            // Null or empty source skips the start script. appWorkerInfo itself must be non-null,
            // because source is read from it without a check.
            if (!TextUtils.isEmpty(appWorker.source)) {
                worker.executeJavaScript(appWorker.source, "start");
            }
            // Stored last, after the bridge registration and both script executions.
            container.appWorker = worker;
        }
    }
}
