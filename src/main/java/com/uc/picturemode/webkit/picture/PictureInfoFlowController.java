package com.uc.picturemode.webkit.picture;

/**
 * Holds the info-flow context of a picture viewer: when the page being viewed came from the
 * info flow, its data is kept here and the viewer switches to info-flow styling (see
 * WebViewPictureViewer.isInfoFlowMode). While no data is held the viewer runs as the standalone
 * page gallery. One controller is made per PictureViewManager and handed to its viewer.
 */
public class PictureInfoFlowController {

    /** How an info-flow page asks the viewer to open; WebViewPictureViewer.DisplayMode.fromEnterType maps it. */
    public enum EnterType {
        none,
        normal,
        HD,
        play
    }

    /** The info-flow page data the viewer was opened with. */
    public static class InfoFlowData {
    }

    /** Hears about the controller's info-flow state on behalf of the manager. */
    public interface InfoFlowListener {
    }

    private InfoFlowListener listener;
    private InfoFlowData infoFlowData;

    public void setListener(InfoFlowListener listener) {
        this.listener = listener;
    }

    /** Null while the viewed page has no info-flow data (standalone gallery). */
    public InfoFlowData getInfoFlowData() {
        return infoFlowData;
    }

    /** Drops the data and the listener when the viewer goes away. */
    public void release() {
        infoFlowData = null;
        listener = null;
    }
}
