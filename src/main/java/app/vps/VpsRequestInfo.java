package app.vps;

import app.deviceinfo.AssetCache;
import app.deviceinfo.MellaZoPhotoViewerHelper;

/**
 * What a video parse (VPS) request sends about the video: the page url, its title, the resolution type asked for,
 * a request flag and a mode (RequestBuilder2 fills them in).
 */
public class VpsRequestInfo {

    private String url;
    private String title;
    private String type;
    private int flag;
    private int mode;
    private MellaZoPhotoViewerHelper deviceInfo;
    private AssetCache appInfo;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDeviceInfo(MellaZoPhotoViewerHelper deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setAppInfo(AssetCache appInfo) {
        this.appInfo = appInfo;
    }
}
