package cache;

/**
 * Cleans what a capture leaves in the process-wide caches once its pages are in the page store:
 * the grabbed frame that ExtrasCache holds for the editor page to show while it loads.
 * clean() runs after pages were added, clear() from a release task and release() when the scan
 * tab goes away; all three drop that frame.
 */
public class CacheCleaner {
    private static volatile CacheCleaner sInstance;

    public static CacheCleaner getInstance() {
        if (sInstance == null) {
            synchronized (CacheCleaner.class) {
                if (sInstance == null) {
                    sInstance = new CacheCleaner();
                }
            }
        }
        return sInstance;
    }

    public void clean() {
        ExtrasCache.getInstance().setBitmap(null);
    }

    public void clear() {
        clean();
    }

    public void release() {
        clean();
    }
}
