package tabconfig;

import com.alrivik.feature.study.main.tab.config.TopBarLogoType;

/**
 * What one camera tab shows and allows: the tab manager builds one (see getLogoConfig /
 * createCameraSettings / getCameraSettings) and the camera window reads it to lay out its bars,
 * tips and buttons. Items that are shown by default (logo, tips, gallery ...) start visible;
 * features a tab has to switch on (top bar, landscape, torch ...) start off.
 */
public class CameraSettings {
    private boolean enabled;
    private boolean topBarEnabled;
    private boolean landscapeEnabled;
    private boolean autoFocusEnabled;
    private boolean albumEnabled;
    private boolean torchEnabled;
    private boolean switchCameraEnabled;
    private boolean previewFrames;
    private boolean takePicture = true;
    private boolean showLogo = true;
    private boolean showLogoTips = true;
    private boolean showTips = true;
    private boolean showTitle = true;
    private boolean showRatio = true;
    private boolean showGallery = true;
    private boolean showHistory = true;
    private boolean showGuide = true;
    private boolean showBack;
    private TopBarLogoType logoType;

    public CameraSettings() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isTopBarEnabled() {
        return topBarEnabled;
    }

    public void setTopBarEnabled(boolean enabled) {
        this.topBarEnabled = enabled;
    }

    public void setShowTopBar(boolean show) {
        setTopBarEnabled(show);
    }

    public boolean isLandscapeEnabled() {
        return landscapeEnabled;
    }

    public void setLandscapeEnabled(boolean enabled) {
        this.landscapeEnabled = enabled;
    }

    public boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    public void setAutoFocusEnabled(boolean enabled) {
        this.autoFocusEnabled = enabled;
    }

    public void setAutoFocus(boolean autoFocus) {
        setAutoFocusEnabled(autoFocus);
    }

    public void setAlbumEnabled(boolean enabled) {
        this.albumEnabled = enabled;
    }

    public void setTorchEnabled(boolean enabled) {
        this.torchEnabled = enabled;
    }

    public void setSwitchCameraEnabled(boolean enabled) {
        this.switchCameraEnabled = enabled;
    }

    public void setPreviewFrames(boolean previewFrames) {
        this.previewFrames = previewFrames;
    }

    public void setTakePicture(boolean takePicture) {
        this.takePicture = takePicture;
    }

    public void setShowLogo(boolean show) {
        this.showLogo = show;
    }

    public void setLogoVisible(boolean visible) {
        setShowLogo(visible);
    }

    public void setShowLogoTips(boolean show) {
        this.showLogoTips = show;
    }

    public void setShowTips(boolean show) {
        this.showTips = show;
    }

    public void setShowTitle(boolean show) {
        this.showTitle = show;
    }

    public void setShowRatio(boolean show) {
        this.showRatio = show;
    }

    public void setShowGallery(boolean show) {
        this.showGallery = show;
    }

    public void setShowHistory(boolean show) {
        this.showHistory = show;
    }

    public void setShowGuide(boolean show) {
        this.showGuide = show;
    }

    public void setShowBack(boolean show) {
        this.showBack = show;
    }

    /** Which logo the top bar shows when the logo is shown. */
    public void setLogoType(TopBarLogoType logoType) {
        this.logoType = logoType;
    }
}
