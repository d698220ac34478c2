package app.ucache.model;

/**
 * The device fields of a UCache request config.
 */
public class DeviceInfo {
    private String imei;
    private String androidId;
    private String model;
    private String serial;
    private String brand;
    private String device;
    private String osVersion;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
