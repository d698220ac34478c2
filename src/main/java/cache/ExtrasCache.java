package cache;

import android.graphics.Bitmap;

import com.veltatix.engine.bean.EditorExtras;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide hand-over cache for the picture editor: the edit extras prepared for an image file,
 * keyed by its path, and one bitmap (the last grabbed frame) that the editor page shows while it
 * loads. Entries stay until a caller removes them.
 */
public class ExtrasCache {
    private static volatile ExtrasCache sInstance;

    private final ConcurrentHashMap<String, EditorExtras> mExtras = new ConcurrentHashMap<>();
    private volatile Bitmap mBitmap;

    public static ExtrasCache getInstance() {
        if (sInstance == null) {
            synchronized (ExtrasCache.class) {
                if (sInstance == null) {
                    sInstance = new ExtrasCache();
                }
            }
        }
        return sInstance;
    }

    /** A null path or null extras stores nothing. */
    public void put(String path, EditorExtras extras) {
        if (path == null || extras == null) {
            return;
        }
        mExtras.put(path, extras);
    }

    /** The extras stored for the path, or null. */
    public EditorExtras get(String path) {
        return path == null ? null : mExtras.get(path);
    }

    public EditorExtras getExtras(String path) {
        return get(path);
    }

    /** Removes and returns the extras stored for the path. */
    public EditorExtras remove(String path) {
        return path == null ? null : mExtras.remove(path);
    }

    public EditorExtras removeExtras(String path) {
        return remove(path);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
