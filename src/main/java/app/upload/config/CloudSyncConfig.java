package app.upload.config;

import com.alrivik.business.stat.UtdidProvider;

import hostconfig.HostConfig;

import settings.SettingsManager;

public class CloudSyncConfig {
    public static final int BASE_VERSION = 0;

    /**
     * Captured once when the class loads, so every sync tag built in this process carries the same
     * launch time.
     */
    private static final long launchTime = System.currentTimeMillis();

    /**
     * The sync environment setting getSyncServerUrl picks the host by (0 production, 1 pre-release,
     * 2 test), as read when the class loads; the url itself reads the setting on every call.
     */
    public static int environment = SettingsManager.getInstance().getInt("setting_cloud_dalvetec_env", 0);

    public static String getSyncServerUrl() {
        // Value 1 selects pre-release hosts and 2 the test host; any other value, including the
        // default 0, falls through to production.
        int env = SettingsManager.getInstance().getInt("setting_cloud_dalvetec_env", 0);
        boolean hostSwitchOn = HostConfig.isHostSwitchOn();
        if (env == 1) {
            return hostSwitchOn ? "https://pre-usync.alpha.example" : "https://pre-usync.beta.example";
        } else if (env == 2) {
            return "http://usync.test.example";
        }
        // Production host; the host switch picks between the two domains just as it does for
        // pre-release.
        return hostSwitchOn ? "https://usync.alpha.example" : "https://usync.beta.example";
    }

    public static String getSyncTag() {
        // The tag joins the utdid, a fixed marker and the launch time; it changes only when the
        // process restarts.
        String utdid = UtdidProvider.getUtdid(false);
        return utdid + "NewCloudSync" + launchTime;
    }
}
