package install;

import android.app.Service;
import android.content.Context;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import app.patch.BasePatchListener;
import app.patch.BasePatchLoadListener;
import app.result.PatchListener;
import tinker.patch2.PatchInstaller;
import tinker.patch2.TinkerPatchInstaller;

/**
 * Holds the listeners and installer the upgrade manager sets up once per process, and hands
 * downloaded patch files to that installer.
 */
public class PatchManager {
    private static final String TAG = "Tinker.PatchManager";

    private static ApplicationLike applicationLike;
    private static BasePatchListener loadListener;
    private static BasePatchLoadListener patchLoadListener;
    private static PatchInstaller patchInstaller;
    private static Class<? extends Service> resultServiceClass;
    private static PatchListener resultListener;

    public static synchronized void init(ApplicationLike appLike, BasePatchListener loadListener,
                                         BasePatchLoadListener patchLoadListener, PatchInstaller patchInstaller,
                                         Class<? extends Service> resultServiceClass, PatchListener resultListener) {
        PatchManager.applicationLike = appLike;
        PatchManager.loadListener = loadListener;
        PatchManager.patchLoadListener = patchLoadListener;
        PatchManager.patchInstaller = patchInstaller;
        PatchManager.resultServiceClass = resultServiceClass;
        PatchManager.resultListener = resultListener;
    }

    /**
     * Hands the patch file to the installer set by init (a default one before init) and returns
     * its result code, 0 when the patch service was started.
     */
    public static int load(Context context, String patchPath) {
        PatchInstaller installer;
        synchronized (PatchManager.class) {
            installer = patchInstaller;
        }
        if (installer == null) {
            installer = new TinkerPatchInstaller(context);
        }
        int code = installer.tryInstall(patchPath);
        ShareTinkerLog.v(TAG, "load patch " + patchPath + ", code:" + code);
        return code;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static BasePatchListener getLoadListener() {
        return loadListener;
    }

    public static BasePatchLoadListener getPatchLoadListener() {
        return patchLoadListener;
    }

    public static Class<? extends Service> getResultServiceClass() {
        return resultServiceClass;
    }

    public static PatchListener getResultListener() {
        return resultListener;
    }
}
