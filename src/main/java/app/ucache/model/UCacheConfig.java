package app.ucache.model;

import java.util.ArrayList;

/**
 * A UCache request config: device info, environment, key/value items, install type, retry limit,
 * source and the child packages to fetch.
 */
public class UCacheConfig {
    private DeviceInfo deviceInfo;
    private UCacheEnvironment environment;
    private int installType;
    private int maxRetry;
    private String source;
    private final ArrayList<ConfigItem> items = new ArrayList<>();
    private final ArrayList<ChildPackage> childPackages = new ArrayList<>();

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setEnvironment(UCacheEnvironment environment) {
        this.environment = environment;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ArrayList<ConfigItem> getItems() {
        return items;
    }

    public ArrayList<ChildPackage> getChildPackages() {
        return childPackages;
    }
}
