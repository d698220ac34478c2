package com.alrivik.feature.setting.developer.customize;

/**
 * Developer-menu switches read elsewhere in the app. Both are off unless the developer menu turns
 * them on, so release behaviour is unchanged.
 */
public class CalraTro {

    /** The developer switches, one static flag each. */
    public static class DevSwitchHolder {
        /** Lets the CMS big float window show again although it has been shown (ShowMomentFilter). */
        public static boolean enabled;

        /** Makes the dev menu's volume test use the test volume manager (BooleanSwitchAccessor). */
        public static boolean useTestVolumeManager;
    }

    /** The owner the developer-menu actions (DialogFloatWindowAction) are created for. */
    public interface Listener {
    }
}
