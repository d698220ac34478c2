package com.uc.picturemode.webkit.picture;

import com.uc.picturemode.webkit.PictureViewManager;

/**
 * Loader of the picture set of an info-flow (business) page: used by the viewer instead of the
 * page-backed loader while the info-flow controller holds data. The info-flow data of this tree
 * carries no picture list, so a load ends without pictures; the retry button (RetryClickListener)
 * hides the loading state and loads again.
 */
public class WebBizPictureLoader extends WebPictureInfoLoader {

    /** Which pictures of the business page are asked for: normal ones or the HD set. */
    public enum ContentType {
        NORMAL,
        HD
    }

    private final PictureViewManager manager;
    private final PictureInfoFlowController infoFlowController;
    private ContentType contentType = ContentType.NORMAL;
    private boolean loadingShown;

    public WebBizPictureLoader(PictureViewManager manager, PictureInfoFlowController infoFlowController) {
        this.manager = manager;
        this.infoFlowController = infoFlowController;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType == null ? ContentType.NORMAL : contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public boolean isLoadingShown() {
        return loadingShown;
    }

    @Override
    public String getPageUrl() {
        return manager != null ? manager.getUrl() : null;
    }

    @Override
    public boolean startLoad() {
        if (!super.startLoad()) {
            return false;
        }
        loadingShown = true;
        // The info-flow data holds no pictures, so the load ends at once, unsuccessful when the
        // controller has no data left.
        boolean hasData = infoFlowController != null && infoFlowController.getInfoFlowData() != null;
        loadingShown = false;
        finishLoad(hasData);
        return true;
    }

    static void hideLoading(WebBizPictureLoader loader) {
        loader.loadingShown = false;
    }

    /** Shows the loading state; true starts a load again (the retry). */
    static void setLoading(WebBizPictureLoader loader, boolean loading) {
        loader.loadingShown = loading;
        if (loading) {
            loader.startLoad();
        }
    }
}
