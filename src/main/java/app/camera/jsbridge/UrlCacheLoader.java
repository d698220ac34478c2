/*
 * Downloads the presenter's image URL, registers the file in the cache, and triggers rendering. On
 * success it stores a FileCache entry and writes its key into the request's cache id. It then
 * emits pathLive, whose StateObserver calls render. On failure it only shows a toast, so no render
 * follows.
 */
package app.camera.jsbridge;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.asset2.AssetImageLoader;
import codec.UrlUtils;

public final class UrlCacheLoader implements Runnable {
    public final ResultPresenter presenter;
    public final String url;

    public UrlCacheLoader(ResultPresenter resultPresenter, String url) {
        this.presenter = resultPresenter;
        this.url = url;
    }

    @Override
    public final void run() {
        this.presenter.getClass();
        String imageUrl = this.url;
        String[] split = imageUrl.split("\\?");
        String normalize = split.length == 2 ? UrlUtils.normalize(split[0], false) : UrlUtils.normalize(imageUrl, false);
        // The full URL, query included, is still passed as the download source.
        String downloadImage = AssetImageLoader.getInstance().downloadImage(normalize, imageUrl, false);
        boolean pass = AssetImageLoader.isExpired(downloadImage);
        ResultPresenter resultPresenter = this.presenter;
        // A false check ends the task after the toast; pathLive is never emitted, so the request
        // is never rendered.
        if (!pass) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BaseWordResultPresenter_eec369fe), 0);
            return;
        }
        // The FileCache is handed to CacheManager's cacher under its own key.
        CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
        fileCache.setFilePath(downloadImage);
        CacheManager.getInstance().getCacher().put(fileCache);
        // The cache id must be set before the emit below, because the render it triggers reads
        // this request.
        resultPresenter.request.setCacheId(fileCache.getKey());
        // The emitted value is null; StateObserver ignores it and reacts only to the change.
        resultPresenter.viewModel.getPathLive().emit(null);
    }
}
