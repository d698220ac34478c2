/*
 * Makes sure the velnevan2 native library is present through DynamicLibLoader, then starts
 * VelnevanManager with the path of libvturbo2.so inside the loader's directory for that library.
 * initVelnevan initializes synchronously from whatever is on disk. On failure it asks the loader
 * to fetch the library and retries in the load callback, so the call that triggered the fetch
 * still returns false. When init succeeds, the same path is passed to VideoCastProxy.
 */
package app.velnevan;

import androidx.annotation.Nullable;

import com.uc.mirror.enhance.VideoCastProxy;
import com.uc.velnevan2.VelnevanManager;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.feature.video.proj.ProjLog;

import java.io.File;
import java.util.Collections;

/**
 * Loads the native velnevan2 library on demand and starts VelnevanManager with its path.
 */
public class VelnevanLibManager {

    /**
     * Becomes true only after VelnevanManager.init succeeds; from then on initVelnevan skips every
     * step and returns true.
     */
    private boolean initialized = false;

    /**
     * Description of the library handed to DynamicLibLoader for both the readiness check and
     * loading, listing libvturbo2.so as the file the init path expects.
     */
    private static final DynamicLibLoader.LibInfo velnevanLibInfo = new DynamicLibLoader.LibInfo("velnevan2",
            325278L,
            "86f2e16160b698cffb448e39d21c1ea0",
            "https://libs.example/download/stfile/nntotpppunornppuc/velnevan2-armeabi-v7a-1022.zip",
            441840L,
            "a4455a2c99a98f0af9a4bbc857e4428b",
            "https://libs.example/download/stfile/ooupuqqqwopsoqqvd/velnevan2-arm64-v8a-1022.zip",
            Collections.singletonList("libvturbo2.so"), null);

    /**
     * Returns the single instance held by InstanceHolder.
     */
    public static VelnevanLibManager getInstance() {
        return VelnevanLibManager.InstanceHolder.getInstance();
    }

    /**
     * Starts a load only when the loader does not report the library ready; no callback is passed,
     * so the caller learns nothing of the outcome.
     */
    public void ensureLibLoaded() {
        if (!DynamicLibLoader.getInstance().isLibReady(velnevanLibInfo)) {
            DynamicLibLoader.getInstance().load(velnevanLibInfo, null);
        }
    }

    /**
     * 以同步的方式初始化vturbo
     *
     * @return 是否初始化成功 true 成功，false 失败
     */
    public boolean initVelnevan() {
        if (!initialized) {
            String libDir = DynamicLibLoader.getInstance().getLibDir(velnevanLibInfo);
            String libPath = libDir + File.separator + "libvturbo2.so";
            // The file path is built whether or not the library has been fetched, so this init
            // fails when the file is not there yet.
            initialized = VelnevanManager.getInstance().init(libPath);
            if (!initialized) {
                ProjLog.w("VideoProjProxyManager", "VelnevanManager init failed, lib:" + libPath);
                // Each failed call starts another load, whose callback retries init; a caller must
                // call again later to see the new result.
                DynamicLibLoader.getInstance().load(velnevanLibInfo, new DynamicLibLoader.LoadCallback() {
                    @Override
                    public void onLoadFail(@Nullable String exception) {
                        ProjLog.w("VideoProjProxyManager", "VelnevanManager init download lib failed:" + libPath + " error:" + exception);
                    }

                    @Override
                    public void onLoadSuccess() {
                        ProjLog.w("VideoProjProxyManager", "VelnevanManager init download lib success:" + libPath);
                        // The path goes to VideoCastProxy even if this retry also fails, unlike
                        // the synchronous branch below.
                        initialized = VelnevanManager.getInstance().init(libPath);
                        VideoCastProxy.Companion.getInstance().setVtrLibPath(libPath);
                    }
                });
            } else {
                VideoCastProxy.Companion.getInstance().setVtrLibPath(libPath);
            }
        }
        return initialized;
    }

    private VelnevanLibManager() {

    }

    /**
     * The nested holder class is initialized on first use of getInstance, which creates the
     * instance lazily under the JVM's class-initialization locking.
     */
    private static class InstanceHolder {
        private static final VelnevanLibManager instance = new VelnevanLibManager();

        static VelnevanLibManager getInstance() {
            return instance;
        }
    }
}
