package app.statparams;

/**
 * The common statistics parameters of a request (device, build, channel, screen ...), filled in by
 * CommonParams.fillStatParams.
 */
public class StatParams {
    private String utdid;
    private String os;
    private String deviceId;
    private String ip;
    private String bid;
    private String build;
    private String buildTime;
    private String channelName;
    private String language;
    private String btype;
    private String bmode;
    private String version;
    private String ch;
    private String sver;
    private String ubiaId;

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setBtype(String btype) {
        this.btype = btype;
    }

    public void setBmode(String bmode) {
        this.bmode = bmode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setSver(String sver) {
        this.sver = sver;
    }

    public void setUbiaId(String ubiaId) {
        this.ubiaId = ubiaId;
    }
}
