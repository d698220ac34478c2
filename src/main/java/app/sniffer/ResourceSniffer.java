package app.sniffer;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.toolbox.ImageCounter;

/**
 * Picture sniffing state of the web windows, read by the toolbox (pic-view entry) and its stats
 * (pic_viewer_tips). The pictures of a page are counted by an ImageCounter, which restarts
 * counting whenever the window's URL changes.
 */
public class ResourceSniffer {

    private final ImageCounter imageCounter = new ImageCounter();
    private String picModeUrl;

    private ResourceSniffer() {
    }

    private static class InstanceHolder {
        private static final ResourceSniffer INSTANCE = new ResourceSniffer();
    }

    public static ResourceSniffer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * True when images have been counted on the window's page; a window seen for the first time
     * (or with a new URL) starts counting and reports false until images arrive.
     */
    public boolean hasPictures(AbsWindow window) {
        ImageCounter.refreshCount(imageCounter, window);
        return imageCounter.hasImages();
    }

    /**
     * Records the page on which pic-view mode was opened from the toolbox.
     */
    public void onPicModeOpened(String url) {
        picModeUrl = url;
    }
}
