package daienv;

import android.content.Context;

import com.tmall.android.dai.DAI;
import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.compute.ComputeServiceImpl;

import app.context2.AppContextHolder;

/**
 * The environment the on-device data SDK works in: the application context, and whether the SDK's
 * base (storage) layer is there to work with.
 */
public class DaiEnvironment {

    private static final DaiEnvironment INSTANCE = new DaiEnvironment();

    /** The SDK's one compute service: the trigger registrations and model runs of this process. */
    private final DAIComputeService computeService = new ComputeServiceImpl();

    public static DaiEnvironment getInstance() {
        return INSTANCE;
    }

    /** The application context, or null before the app has set it. */
    public Context getContext() {
        return AppContextHolder.getContext();
    }

    /** True once there is a context and the SDK's base library has loaded. */
    public boolean isInitialized() {
        return getContext() != null && DAI.loadBaseLib() == DAI.BASE_LIB_LOADED;
    }

    /** The SDK's compute service (trigger matching and model runs). */
    public DAIComputeService getComputeService() {
        return computeService;
    }
}
