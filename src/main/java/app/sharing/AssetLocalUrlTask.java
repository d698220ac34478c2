/*
 * Fetches an asset's image off the calling flow: it downloads the image by picture id and remote
 * URL, stores the returned local path on the model, queues an AssetBitmapTask on the container
 * with that path, and logs the elapsed time.
 */
package app.sharing;

import com.alrivik.feature.selsara.model.AssetModel;
import com.alrivik.feature.selsara.view.AssetImageViewContainer;

import app.selsara.SelsaRaStats;
import app.asset2.AssetImageLoader;

public final class AssetLocalUrlTask implements Runnable {
    public final AssetModel model;
    public final AssetImageViewContainer container;

    public AssetLocalUrlTask(AssetModel model, AssetImageViewContainer container) {
        this.model = model;
        this.container = container;
    }

    @Override
    public final void run() {
        AssetModel assetModel = this.model;
        // The logged cost covers the download, the model update and the queuing of the bitmap
        // task, but not the bitmap task itself.
        long startTime = System.currentTimeMillis();
        String localUrl = AssetImageLoader.getInstance().downloadImage(assetModel.getPicId(), assetModel.getRemoteUrl(), false);
        assetModel.setLocalUrl(localUrl);
        container.post(new AssetBitmapTask(this.container, localUrl));
        SelsaRaStats.logImageShowCost(System.currentTimeMillis() - startTime);
    }
}
