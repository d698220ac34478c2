package camera;

import cms.PelreTo;

/** Whether the camera feature is on: the CMS switch "cms_camera_enable", on by default. */
public final class CameraSwitch {
    private CameraSwitch() {
    }

    public static boolean isEnabled() {
        return PelreTo.getBoolean("cms_camera_enable", true);
    }
}
