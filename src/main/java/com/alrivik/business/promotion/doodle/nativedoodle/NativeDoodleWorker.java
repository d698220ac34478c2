package com.alrivik.business.promotion.doodle.nativedoodle;

import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.framework.BundleResultListener;
import com.uc.application.pelvedor.framework.DefaultWorkerChannel;
import com.uc.application.pelvedor.framework.WebContext;
import com.uc.application.pelvedor.loader.PLWResManager;

/**
 * The app worker of the native doodle (bundle "nativedoodle"), created once the doodle controller
 * asks for it. Works like the bandwidth worker (BandwidthWorker.loadInstance): the listener hears
 * when creation starts (onCreateError, as there), and then of the bundle's success or error.
 */
public final class NativeDoodleWorker {

    private static final String NAME = "nativedoodle";
    private static final NativeDoodleWorker INSTANCE = new NativeDoodleWorker();

    private BundleResultListener createListener;
    private PLWInstance instance;
    private volatile boolean created;

    private NativeDoodleWorker() {
    }

    public static NativeDoodleWorker getInstance() {
        return INSTANCE;
    }

    public boolean isCreated() {
        return created;
    }

    public void setCreateListener(BundleResultListener listener) {
        createListener = listener;
    }

    public synchronized void create() {
        if (created) {
            return;
        }
        BundleResultListener listener = createListener;
        if (listener != null) {
            listener.onCreateError(NAME, NAME);
        }
        String filePath = PLWResManager.getWorkerData(NAME);
        BaseContext baseContext = new WebContext(NAME);
        instance = PLWInstanceFactory.getInstance().createInstance("worker_app", NAME, filePath,
                new DefaultWorkerChannel(), baseContext, NAME);
        if (instance == null) {
            if (listener != null) {
                listener.onBundleError(NAME, NAME, -1, "worker instance return null.");
            }
        } else {
            created = true;
            if (listener != null) {
                listener.onBundleSuccess(NAME, NAME);
            }
        }
    }
}
