package cloud;

import cms.PelreTo;

/** Whether cloud-drive pages (delegate web pages) are on (CMS "cms_cloud_drive_enable", on by default). */
public final class CloudDriveUtil {
    private CloudDriveUtil() {
    }

    public static boolean isEnabled() {
        return PelreTo.getBoolean("cms_cloud_drive_enable", true);
    }
}
