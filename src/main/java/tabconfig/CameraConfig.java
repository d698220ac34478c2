package tabconfig;

/**
 * How one camera tab lays out the camera window: the tab manager builds one (getLayoutConfig /
 * getCameraConfig); the window that reads the layout items is not in the tree. Items shown by default (guide, image picker) start
 * visible; bars, file picker, full screen and form scanning are switched on by the tab.
 */
public class CameraConfig extends LayoutConfig {
    private boolean normalMode = true;
    private boolean showImagePicker = true;
    private boolean showFilePicker;
    private boolean showTopBar;
    private boolean showBottomBar;
    private boolean showGuide = true;
    private boolean fullscreen;
    private boolean formScanning;
    private boolean enabled = true;
    private boolean showGrid;
    private boolean showRect;

    public CameraConfig() {
    }

    /** The camera window opened normally (not as a panel). */
    public boolean isNormalMode() {
        return normalMode;
    }

    public void setNormalMode(boolean normalMode) {
        this.normalMode = normalMode;
    }

    public void setShowImagePicker(boolean showImagePicker) {
        this.showImagePicker = showImagePicker;
    }

    public void setShowFilePicker(boolean showFilePicker) {
        this.showFilePicker = showFilePicker;
    }

    public void setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
    }

    public void setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    /** Preview covers the whole window. */
    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setFormScanning(boolean formScanning) {
        this.formScanning = formScanning;
    }
    /** Whether the tab's layout items apply at all. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Composition grid over the preview. */
    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    /** Document frame over the preview. */
    public void setShowRect(boolean showRect) {
        this.showRect = showRect;
    }

    /** The tool bar is the top bar. */
    public void setShowToolBar(boolean showToolBar) {
        setShowTopBar(showToolBar);
    }
}
