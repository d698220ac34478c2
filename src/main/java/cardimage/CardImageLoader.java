package cardimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.obmedor.CalveRenCacheDir;
import ubox.bridge.DocImageCache;
import ubox.bridge.DynamicUrlUtil;

/**
 * Loads the images a function card's UBox document names with "dynamic://name" (its title and
 * background images) from the card's downloaded files: the day or night directory of the card
 * (CalveRenCacheDir, the same path CalveRenController builds the document with), the file "name"
 * in it. Decoded bitmaps are kept in DocImageCache's memory cache under that path, where the
 * document looks them up.
 */
public class CardImageLoader {

    /** Gets the loaded bitmap (null when the file is missing or cannot be decoded). */
    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap);
    }

    private static final String CARD_NAME = "new_function_card";

    /** Decodes the image on a background thread; the callback (may be null) runs on the main thread. */
    public void loadImage(final CalveRenCommonCmsData cmsData, final boolean isBwTask, final String url,
                          final ImageCallback callback) {
        final boolean night = ResourceUtil.isNightMode();
        ThreadManager.g(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(cmsData, isBwTask, url, night);
                if (callback != null) {
                    ThreadManager.r(2, new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(bitmap);
                        }
                    });
                }
            }
        });
    }

    /** Decodes the image on the calling thread (from memory when it was loaded before). */
    public Bitmap loadBitmap(CalveRenCommonCmsData cmsData, boolean isBwTask, String url) {
        return load(cmsData, isBwTask, url, ResourceUtil.isNightMode());
    }

    private Bitmap load(CalveRenCommonCmsData cmsData, boolean isBwTask, String url, boolean night) {
        if (cmsData == null || !DynamicUrlUtil.isDynamicUrl(url)) {
            return null;
        }
        String name = DynamicUrlUtil.extractAppName(url);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String path = CalveRenCacheDir.getDayNightCachePath(CARD_NAME, isBwTask, cmsData.fileUrl, night)
                + File.separator + name;
        Bitmap bitmap = DocImageCache.getInstance().getBitmapCache().get(path);
        if (bitmap == null && new File(path).isFile()) {
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (Throwable e) {
                bitmap = null;
            }
            if (bitmap != null) {
                DocImageCache.getInstance().getBitmapCache().put(path, bitmap);
            }
        }
        return bitmap;
    }
}
