/*
 * Reload callback that points an existing instance at the worker data of the loaded bundle.
 */
package com.uc.application.pelvedor.framework;

import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.loader.PLWResManager;

class InstanceResourceCallback implements PLWResManager.LoadListener {
    final PLWInstance instance;
    final AppWorkerFramework framework;

    InstanceResourceCallback(AppWorkerFramework instance, PLWInstance plwInstance) {
        this.framework = instance;
        this.instance = plwInstance;
    }

    /**
     * Reloads from PLWResManager.getWorkerData for the bundle rather than from res.
     */
    @Override
    public void onSuccess(String bundleName, String res) {
        if (instance != null) {
            instance.reloadWith(PLWResManager.getWorkerData(bundleName));
        }
    }

    @Override
    public void onFail(String bundleName) {
        // A failed load runs the same reload as a successful one.
        if (instance != null) {
            instance.reloadWith(PLWResManager.getWorkerData(bundleName));
        }
    }
}
