/*
 * Listener that puts a successful node's cached smart image into the preview view model as the
 * secondary image; every other event is ignored.
 */
package app.walle;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

public final class PreviewResultListener implements ProcessListener {
    public final PagePreviewViewModel previewHost;

    public PreviewResultListener(PagePreviewViewModel previewHost) {
        this.previewHost = previewHost;
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode node) {
        // consume() is called only on success with a non-null node; a consumed value that is not a
        // SmartImageCache is dropped.
        if (success && node != null) {
            Object o1 = node.consume();
            if (o1 instanceof CacheItem.SmartImageCache) {
                CacheItem image = (CacheItem.SmartImageCache) o1;
                PaperImage paperImage = new PaperImage(10001);
                // The cache item's key becomes the file path of the new PaperImage.
                paperImage.setFilePath(image.getKey());
                // LiveData.setValue must run on the main thread, so this callback has to be
                // delivered there.
                previewHost.getSecondaryImageLiveData().setValue(paperImage);
            }
        }
    }

    @Override
    public void onNodeMessage(int type, IProcessNode node, Object o1) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeCancel(IProcessNode p0) {
    }

    @Override
    public void onNodeFinish(IProcessNode p0) {
    }
}
