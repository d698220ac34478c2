/*
 * Load callback for a JS create request. A loaded bundle becomes a business instance and JS gets
 * its worker id; otherwise JS gets an error code. It carries the bizId, load start time and JS
 * callback captured in handleCreate.
 */
package com.uc.application.pelvedor.framework;

import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.loader.PLWResManager;
import app.jsbridge4.JsBridge;

class CreateInstanceCallback implements PLWResManager.LoadListener {
    final AppWorkerFramework framework;
    final long startTime;
    final String instanceName;
    final JsBridge callback;

    CreateInstanceCallback(AppWorkerFramework framework, String instanceName, long startTime, JsBridge callback) {
        this.framework = framework;
        this.instanceName = instanceName;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String bundleName, String res) {
        // instanceName holds the bizId, so stats are keyed by it while JS receives the worker id.
        PLWInstance instance = AppWorkerFramework.createInstance(framework, instanceName, bundleName, res, startTime);
        if (instance != null) {
            AppWorkerFramework.replySuccess(framework, instanceName, bundleName, callback, instance.getWorkerId());
        } else {
            // 创建异常
            framework.replyError(instanceName, bundleName, callback, "create exception", 100000);
        }
        String result = "createInstance onSucc: " + (instance != null ? instance.getWorkerId() : "null");
    }

    @Override
    public void onFail(String bundleName) {
        // A failed bundle load replies with code 100002.
        framework.replyError(instanceName, bundleName, callback, "bundle res is null", 100002);
    }
}
