package ubox.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.uc.ubox.samurai.SADocument;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Bitmaps of UBox documents whose images are produced at run time ("dynamic" URLs). A document is bound to the
 * directory its images live in; a bitmap is cached under that directory joined with the image name, the key the
 * card controllers put freshly drawn images under. A bitmap not in memory is read from that path.
 */
public final class DocImageCache {

    /** Length of the scheme that marks a dynamic image URL; the image name follows it. */
    private static final int DYNAMIC_PREFIX_LENGTH = 10;

    private static final DocImageCache INSTANCE = new DocImageCache();

    private final LruCache<String, Bitmap> bitmapCache;
    private final Map<SADocument, String> documentDirs = new WeakHashMap<>();

    private DocImageCache() {
        int maxKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024L / 16L);
        bitmapCache = new LruCache<String, Bitmap>(Math.max(1024, maxKb)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static DocImageCache getInstance() {
        return INSTANCE;
    }

    public LruCache<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public synchronized void bindDocumentDir(SADocument doc, String documentDir) {
        if (doc != null) {
            documentDirs.put(doc, documentDir);
        }
    }

    public synchronized boolean hasDocument(SADocument doc) {
        return doc != null && documentDirs.containsKey(doc);
    }

    /** The bitmap of a dynamic image URL of the document, from memory or from its directory; null if absent. */
    public Bitmap getBitmap(SADocument doc, String url) {
        String dir;
        synchronized (this) {
            dir = doc == null ? null : documentDirs.get(doc);
        }
        if (dir == null || url == null) {
            return null;
        }
        String name = url.length() > DYNAMIC_PREFIX_LENGTH ? url.substring(DYNAMIC_PREFIX_LENGTH) : url;
        String key = dir + File.separator + name;
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null && new File(key).isFile()) {
            bitmap = BitmapFactory.decodeFile(key);
            if (bitmap != null) {
                bitmapCache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
