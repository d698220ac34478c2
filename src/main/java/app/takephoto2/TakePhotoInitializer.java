/*
 * Configures the shared photo-capture manager once per process, then starts a capture flow on
 * every call, including the first. The config carries the app's permission checker, a crop cache
 * directory, the dev-release debug flag and a maximum size read from remote parameters.
 */
package app.takephoto2;

import android.content.Context;

import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.ReleaseConfig;

import java.io.File;

import app.context2.AppContextHolder;
import app.takephoto.TakePhotoManager;

public class TakePhotoInitializer {
    private volatile static boolean initialized;

    public static void init(IFlowProcessListener IFlowProcessListener) {
        //保证进程内只init一次
        Context context = AppContextHolder.getContext();
        if (!initialized) {
            initialized = true;
            TakePhotoManager.TakePhotoConfig config =
                new TakePhotoManager.TakePhotoConfig(context);
            config.setPermissionChecker(new PermissionCheckerImpl());
            config.setCacheDir(FreePathConfig.getExternalAppSubDirPath("uapp_crop") + File.separator);
            config.setDebug(ReleaseConfig.isDevRelease());
            // Integer.valueOf throws on a non-numeric parameter; the default is 2560.
            config.setMaxCount(Integer.valueOf(CDParamsService.getInstance().getString("zensato_photo_max_size", "2560")));
            TakePhotoManager.getInstance().init(config);
        }

        TakePhotoManager.getInstance().startCapture(AppContextHolder.getActivityContext(), IFlowProcessListener);
    }
}
