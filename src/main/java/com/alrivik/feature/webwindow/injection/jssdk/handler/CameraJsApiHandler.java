package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.brivanix.utils.LegacyImageUtils;
import com.alrivik.feature.study.edit.base.DefaultImageCache;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.edit.SignEditData;
import com.alrivik.feature.study.edit.sign.edit.SignPageData;
import com.alrivik.feature.study.edit.sign.edit.SignPageList;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignEditItem;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignHandler;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.study.grid.BitmapLoadCallbackTask;
import app.study.grid.BitmapLoadPostTask;
import app.study.grid.ItemData;
import app.util3.BitmapDownloader;

/**
 * The camera JS API handler's sign pieces: the asset pages handed to the multi-page sign window,
 * the loader of their images, the handler that saves the signed pages and the result it returns.
 * Only these nested types are here (the rest of the handler is not in the tree).
 */
public class CameraJsApiHandler {

    /**
     * One asset page to sign. The page image is the local detail file when there is one, else the
     * remote url; after saving, resultPath holds the signed image (null when the page was not
     * re-drawn).
     */
    public static class SignAssetItem {
        private String detailUrl;
        private String originPicId;
        private String detailPath;
        private String originUrl;
        private String detailPicId;
        private String fileName;
        private String resultPath;

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public void setOriginPicId(String originPicId) {
            this.originPicId = originPicId;
        }

        public void setDetailPath(String detailPath) {
            this.detailPath = detailPath;
        }

        public void setOriginUrl(String originUrl) {
            this.originUrl = originUrl;
        }

        public void setDetailPicId(String detailPicId) {
            this.detailPicId = detailPicId;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setResultPath(String resultPath) {
            this.resultPath = resultPath;
        }

        public String getResultPath() {
            return resultPath;
        }

        /** The local file of the page when it exists. */
        @Nullable
        String getLocalPath() {
            return !TextUtils.isEmpty(detailPath) && new File(detailPath).exists() ? detailPath : null;
        }

        /** The remote image of the page: the shown image's url, else the detail url. */
        @Nullable
        String getRemoteUrl() {
            return !TextUtils.isEmpty(originUrl) ? originUrl : detailUrl;
        }
    }

    /**
     * Loads the sign pages' images from their SignAssetItem (kept as the page's data): the local
     * file, or a download of the remote url. Pages without one load as DefaultImageCache does.
     * Saving and recycling are DefaultImageCache's.
     */
    public static class SignImageProvider extends DefaultImageCache {

        @Nullable
        private static SignAssetItem assetOf(ItemData item) {
            Object tag = item != null ? item.getTag() : null;
            return tag instanceof SignAssetItem ? (SignAssetItem) tag : null;
        }

        @Override
        public boolean startLoad(@NonNull ItemData item, @NonNull LoadCallback callback) {
            SignAssetItem asset = assetOf(item);
            if (asset == null) {
                return super.startLoad(item, callback);
            }
            String local = asset.getLocalPath();
            if (local != null) {
                ThreadManager.execute(new BitmapLoadPostTask(local, callback));
            } else {
                String url = asset.getRemoteUrl();
                ThreadManager.execute(() -> {
                    Bitmap bitmap = download(url);
                    ThreadManager.post(2, () -> callback.onLoaded(bitmap));
                });
            }
            return false;
        }

        @Override
        public void loadBitmapAsync(@NonNull ItemData item, @NonNull LoadCallback callback) {
            SignAssetItem asset = assetOf(item);
            if (asset == null) {
                super.loadBitmapAsync(item, callback);
                return;
            }
            String local = asset.getLocalPath();
            if (local != null) {
                ThreadManager.execute(new BitmapLoadCallbackTask(local, callback));
            } else {
                String url = asset.getRemoteUrl();
                ThreadManager.execute(() -> callback.onLoaded(download(url)));
            }
        }

        @Nullable
        @Override
        public int[] getBitmapSize(@NonNull ItemData itemData) {
            SignAssetItem asset = assetOf(itemData);
            if (asset == null) {
                return super.getBitmapSize(itemData);
            }
            String local = asset.getLocalPath();
            // The size of a remote page is not known before it is loaded.
            return local != null ? LegacyImageUtils.getImageSize(local) : null;
        }

        @Nullable
        private static Bitmap download(String url) {
            try {
                return BitmapDownloader.downloadBitmap(url);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** The signed pages, in the order they were given to the sign window. */
    public static class SignResult extends SignEditData {
        private final List<SignAssetItem> pages;

        public SignResult(List<SignAssetItem> pages) {
            this.pages = pages;
        }

        public List<SignAssetItem> getPages() {
            return pages;
        }
    }

    /**
     * Draws each page's signatures onto its image and saves it (the list handler's rendering), then
     * puts each saved path on the page's SignAssetItem and answers a SignResult; a failed render
     * answers null.
     */
    public static class SignSaveHandler implements MultiSignHandler.SignHandler {
        private final MultiSignHandler.RxSignHandler renderer = new MultiSignHandler.RxSignHandler();

        @Override
        public boolean handle(@NonNull MultiSignNameContext context, int type, @NonNull List<MultiSignEditItem> pages,
                              @NonNull ValueCallback2<SignEditData> callback) {
            return renderer.handle(context, type, pages, result -> {
                if (!(result instanceof SignPageList) || ((SignPageList) result).getPages() == null) {
                    callback.onReceiveValue(null);
                    return;
                }
                List<SignAssetItem> items = new ArrayList<>();
                for (SignPageData page : ((SignPageList) result).getPages()) {
                    SignAssetItem item = page.getTag() instanceof SignAssetItem ? (SignAssetItem) page.getTag() : new SignAssetItem();
                    item.setResultPath(page.getName());
                    items.add(item);
                }
                callback.onReceiveValue(new SignResult(items));
            });
        }
    }
}
