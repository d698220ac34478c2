package libload;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import translate.QuarkKitLoader;

/**
 * Makes sure the native kit that runs the named on-device model (e.g. the cleaner's
 * "file_clean_cls" image classifier) is downloaded and loaded; start() does nothing once the kit is
 * ready.
 */
public class LibLoadTask {
    private static final String TAG = "LibLoadTask";

    private final String modelName;

    public LibLoadTask(String modelName) {
        this.modelName = modelName;
    }

    public void start() {
        if (QuarkKitLoader.isReady()) {
            return;
        }
        QuarkKitLoader.loadLibrary(new DynamicLibLoader.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                ULog.i(TAG, "kit loaded for " + modelName);
            }

            @Override
            public void onLoadFail(String msg) {
                ULog.e(TAG, "kit load failed for " + modelName + ": " + msg);
            }
        });
    }
}
