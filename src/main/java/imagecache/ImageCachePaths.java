package imagecache;

import app.storage.CacheDelegate;

/**
 * Local cache paths of asset images, looked up by image id (origin or detail id) in the key -> path store
 * that the upload manager fills.
 */
public final class ImageCachePaths {

    private ImageCachePaths() {
    }

    /** The cached file path of the image, or null when the id is empty or nothing is cached for it. */
    public static String getCachePath(String imageId) {
        if (imageId == null || imageId.isEmpty()) {
            return null;
        }
        return CacheDelegate.INSTANCE.get(imageId);
    }
}
