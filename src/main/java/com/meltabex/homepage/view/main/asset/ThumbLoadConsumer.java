/*
 * Last step of a thumbnail load: takes the Optional path from the thumbnail stream and asks the
 * image loader bridge to draw it into the row's ImageView. A non-empty path is loaded as a File;
 * otherwise the stored fallback path is used, and nothing loads when both are missing. The
 * drawable goes into a 60 by 60 dp target that keeps the item, position and both tags. The
 * fallback listener gets the same item, position and path.
 */
package com.meltabex.homepage.view.main.asset;

import android.text.TextUtils;
import android.widget.ImageView;

import app.bridge2.BridgeRegistry;
import app.bridge2.ImageLoaderBridge;
import display.DisplayUtils;
import io.reactivex.functions.Consumer;
import app.support.Optional;

import java.io.File;

public final class ThumbLoadConsumer implements Consumer {
    public final AssetImageLoader presenter;
    public final String fallbackPath;
    public final ImageView thumbView;
    public final AssetItemViewModel assetItem;
    public final int position;
    public final AssetImageLoader.ThumbnailTag callback;
    public final String thumbTag;

    public ThumbLoadConsumer(AssetImageLoader assetImageLoader, String downloadPath,
                             ImageView imageView, AssetItemViewModel assetItemViewModel,
                             int position, AssetImageLoader.ThumbnailTag tag, String tag2) {
        presenter = assetImageLoader;
        fallbackPath = downloadPath;
        thumbView = imageView;
        assetItem = assetItemViewModel;
        this.position = position;
        callback = tag;
        thumbTag = tag2;
    }

    @Override
    public final void accept(Object con) {
        AssetItemViewModel item = assetItem;
        int position = this.position;
        AssetImageLoader.ThumbnailTag tag = callback;
        String thumbTag = this.thumbTag;
        Optional relpath = (Optional) con;
        AssetImageLoader presenter = this.presenter;
        String relPath = null;
        if (relpath.isPresent()) {
            relPath = (String) relpath.get();
        }
        // E.g. an empty Optional leaves relPath null, so the fallback path string is used as the
        // source.
        Object data = fallbackPath;
        if (!TextUtils.isEmpty(relPath)) {
            data = new File(relPath);
        }
        // Null only when there is no path and the fallback path is also null; then no load starts.
        if (data != null) {
            ImageLoaderBridge loader =
                    BridgeRegistry.getBridge(ImageLoaderBridge.class);
            ImageView view = thumbView;
            loader.loadDrawable(view.getContext(), data, null,
                    new FileFallbackListener(presenter, item, position, relPath),
                    new ThumbnailTarget(presenter, DisplayUtils.dpToPx(60.0f), DisplayUtils.dpToPx(60.0f),
                            view, tag, item, position, thumbTag));
        }
    }
}
