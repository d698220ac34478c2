/*
 * Feeds a gallery's items into the picture viewer as loaded pictures and, on request, saves all of
 * them at once. Each picture gets its own save handler. A batch save shares two counters so that
 * one toast reports the whole batch.
 */
package app.pictureviewer;

import android.webkit.ValueCallback;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryParams;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem;
import com.alrivik.feature.webwindow.webview.PictureSaveUtil;
import picturemode.viewer.PictureLoadDispatcher;

import java.util.concurrent.atomic.AtomicInteger;

import app.file2.FileUtils3;

public class GalleryCoverLoader extends PictureLoadDispatcher {

    private GalleryParams mGallery;

    public GalleryCoverLoader(GalleryParams gallery) {
        mGallery = gallery;
    }

    /**
     * Returns false and notifies nothing when there is no gallery or it has no items.
     */
    @Override
    public boolean startLoad() {
        boolean hasItem = mGallery != null &&
                mGallery.getItems() != null && !mGallery.getItems().isEmpty();
        if (hasItem) {
            for (GalleryItem item : mGallery.getItems()) {
                PictureInfo pictureInfo = new PictureInfo(
                        item.getTitle(),
                        item.getUrl(),
                        null,
                        null,
                        item.isForceOriginal(),
                        item.getName(),
                        item.getDescription()
                );
                // A new handler for each picture, so single loads and saves of that picture go
                // through PictureSaveHandler.
                pictureInfo.setDataDispatcher(new PictureSaveHandler());
                notifyPictureLoaded(pictureInfo);
            }
        }
        return hasItem;
    }

    @Override
    public void notifyResult(String fileName, ValueCallback<Integer> valueCallback) {
        if (mGallery != null && mGallery.getItems() != null && !mGallery.getItems().isEmpty()) {
            try {
                int size = mGallery.getItems().size();
                AtomicInteger completedCount = new AtomicInteger();
                AtomicInteger successCount = new AtomicInteger();
                for (GalleryItem item : mGallery.getItems()) {
                    String url = item.getUrl();
                    boolean isForceOri = item.isForceOriginal();
                    String name = item.getName();
                    DownloadResultCallback callback = new DownloadResultCallback(completedCount, successCount, size);
                    // Local files and remote URLs take different save paths, and the
                    // force-original flag only goes to the remote one.
                    if (FileUtils3.isLocalFile(url)) {
                        PictureSaveUtil.saveLocalPicture(url, name, callback);
                    } else {
                        PictureSaveUtil.savePicture(url, null, isForceOri, name, callback);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }
}
