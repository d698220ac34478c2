package app.deviceinfo;

/**
 * The device part of a video parse (VPS) request (RequestBuilder2.buildDeviceInfo): user and build
 * ids, os, ip, app id and version, source, language, channel and utdid.
 */
public class MellaZoPhotoViewerHelper {

    private String uid;
    private String os;
    private String ip;
    private String bid;
    private String appId;
    private String buildVersion;
    private String source;
    private String language;
    private String versionName;
    private String channel;
    private String utdid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }
}
