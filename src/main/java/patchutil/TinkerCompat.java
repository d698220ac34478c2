package patchutil;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.tinker.lib.service.TinkerPatchForeService;
import com.tencent.tinker.lib.service.TinkerPatchService;

import java.util.List;

/**
 * Small helpers around the hot-patch services.
 */
public class TinkerCompat {

    /**
     * Whether the patch service (or its foreground companion) of this app is running now.
     */
    public static boolean isPatchServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services;
        try {
            services = am.getRunningServices(Integer.MAX_VALUE);
        } catch (Throwable error) {
            return false;
        }
        if (services == null) {
            return false;
        }
        String patchService = TinkerPatchService.class.getName();
        String foreService = TinkerPatchForeService.class.getName();
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service == null || !context.getPackageName().equals(info.service.getPackageName())) {
                continue;
            }
            String name = info.service.getClassName();
            if (patchService.equals(name) || foreService.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
