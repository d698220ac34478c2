/*
 * Runs on the container's queue once an image has a local path: it sets the bitmap from that path,
 * then posts a separate task to hide the container's loading indicator.
 */
package app.sharing;

import com.alrivik.feature.selsara.view.AssetImageViewContainer;
import com.ucweb.common.util.thread.ThreadManager;

public final class AssetBitmapTask implements Runnable {
    public final AssetImageViewContainer container;
    public final String localUrl;

    public AssetBitmapTask(AssetImageViewContainer container, String localUrl) {
        this.container = container;
        this.localUrl = localUrl;
    }

    @Override
    public final void run() {
        String url = this.localUrl;
        AssetImageViewContainer imageContainer = this.container;
        // The bitmap is set before the hide task is posted, so the loading indicator is removed
        // only after the image has been handed to the container.
        imageContainer.setImageBitmap(url);
        ThreadManager.postTask(() -> AssetImageViewContainer.hideLoading(imageContainer));
    }
}
