package app.deviceinfo;

/**
 * The app part of a video parse (VPS) request (RequestBuilder2.buildAppInfo): device id, user agent,
 * screen size and an extra string.
 */
public class AssetCache {

    private String deviceId;
    private String userAgent;
    private int screenWidth;
    private int screenHeight;
    private String extra;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
