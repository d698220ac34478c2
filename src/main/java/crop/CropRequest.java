package crop;

import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;

/**
 * Opens the long image crop page: the preview's page and file, the current top and bottom crop
 * offsets (the preview keeps them as its scroll values), the preview context (image path and stat
 * info) and the source to hand the crop result back to.
 */
public class CropRequest {
    private String pageId;
    private String fileName;
    private float scrollX;
    private float scrollY;
    private LongImagePreviewContext previewContext;
    private CropSource callback;

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setScrollX(float scrollX) {
        this.scrollX = scrollX;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }

    public void setPreviewContext(LongImagePreviewContext previewContext) {
        this.previewContext = previewContext;
    }

    public void setCallback(CropSource callback) {
        this.callback = callback;
    }

    public String getPageId() {
        return pageId;
    }

    public String getFileName() {
        return fileName;
    }

    /** The image to crop: the preview's current image. */
    public String getImagePath() {
        return previewContext == null ? null : previewContext.getImagePath();
    }

    /** Top crop offset, in crop view pixels. */
    public float getTopOffset() {
        return scrollX;
    }

    /** Bottom crop offset, in crop view pixels. */
    public float getBottomOffset() {
        return scrollY;
    }

    /** The preview context the crop page's stats are built from. */
    public LongImagePreviewContext getStatInfo() {
        return previewContext;
    }

    public CropSource getCropSource() {
        return callback;
    }
}
