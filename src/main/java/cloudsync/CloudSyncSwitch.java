package cloudsync;

import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

import pelreto.PelreTo;

/**
 * The cloud-sync master switch: on only when the remote config "cms_cloud_dalvetec_master_switch"
 * is exactly "1". Per-type switches are the user's settings kept by {@link SyncSettingStore}.
 */
public class CloudSyncSwitch {

    private static final CloudSyncSwitch INSTANCE = new CloudSyncSwitch();

    public static CloudSyncSwitch getInstance() {
        return INSTANCE;
    }

    public static boolean isMasterSwitchOn() {
        return "1".equals(PelreTo.getString("cms_cloud_dalvetec_master_switch", "0"));
    }

    public static boolean isEnabled() {
        return isMasterSwitchOn();
    }

    public static boolean isCloudSyncEnabled() {
        return isMasterSwitchOn();
    }

    public boolean isOn() {
        return isMasterSwitchOn();
    }

    /** True when the master switch is on and the user has this type's sync turned on. */
    public static boolean isSyncEnabled(SyncSettingType type) {
        return isMasterSwitchOn() && SyncSettingStore.getInstance().isEnabled(type);
    }

    public static boolean isEnabled(SyncSettingType type) {
        return isSyncEnabled(type);
    }
}
