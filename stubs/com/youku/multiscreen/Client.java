// Stand-in for the maker's casting SDK (not taken from any registry): a found DLNA device.
package com.youku.multiscreen;

public class Client {
    private String ip;
    private String devDesUrl;
    private String name;
    private String deviceUuid;
    private String devFrom;
    private String manufacturer;
    private String model;
    private String modelVersion;
    private String modelDescription;
    private String rcsPort;
    private int type;

    public Client(String name, String ip, String deviceUuid) {
        this.name = name;
        this.ip = ip;
        this.deviceUuid = deviceUuid;
    }

    public String getIp() {
        return ip;
    }

    public String getDevDesUrl() {
        return devDesUrl;
    }

    public String getName() {
        return name;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getDevFrom() {
        return devFrom;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    public String getRcsPort() {
        return rcsPort;
    }

    public int getType() {
        return type;
    }
}
