package tabconfig;

/**
 * Capture features of one camera tab: which buttons the window shows (album, flash, shutter,
 * history, settings) and what a capture produces (detection, crop, crop region, frame data).
 * Synonymous setters write the same switch.
 */
public class CaptureConfigBuilder {

    private boolean showAlbum;
    private boolean showFlash;
    private boolean showShutter = true;
    private boolean showHistory;
    private boolean showSetting;
    private boolean enableDetect;
    private boolean enableCrop;
    private boolean needCropRegion;
    private boolean needFrameData;
    private boolean showThumbnail;

    public CaptureConfigBuilder setShowAlbum(boolean show) {
        this.showAlbum = show;
        return this;
    }

    public CaptureConfigBuilder setShowGallery(boolean show) {
        return setShowAlbum(show);
    }

    public CaptureConfigBuilder setAlbumVisible(boolean visible) {
        return setShowAlbum(visible);
    }

    public CaptureConfigBuilder setShowFlash(boolean show) {
        this.showFlash = show;
        return this;
    }

    public CaptureConfigBuilder setFlashVisible(boolean visible) {
        return setShowFlash(visible);
    }

    public CaptureConfigBuilder setShowFlashLight(boolean show) {
        return setShowFlash(show);
    }

    public CaptureConfigBuilder setShutterVisible(boolean visible) {
        this.showShutter = visible;
        return this;
    }

    public CaptureConfigBuilder setShowHistory(boolean show) {
        this.showHistory = show;
        return this;
    }

    public CaptureConfigBuilder setShowSetting(boolean show) {
        this.showSetting = show;
        return this;
    }

    public CaptureConfigBuilder setEnableDetect(boolean enable) {
        this.enableDetect = enable;
        return this;
    }

    public CaptureConfigBuilder setEnableCrop(boolean enable) {
        this.enableCrop = enable;
        return this;
    }

    public CaptureConfigBuilder setNeedCropRegion(boolean need) {
        this.needCropRegion = need;
        return this;
    }

    public CaptureConfigBuilder setNeedFrameData(boolean need) {
        this.needFrameData = need;
        return this;
    }

    public CaptureConfigBuilder setShowThumbnail(boolean show) {
        this.showThumbnail = show;
        return this;
    }
}
