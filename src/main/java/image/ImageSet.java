package image;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheItem;

import java.io.File;

import app.remover.RemoverResultRepository;

/**
 * The images of one page as file paths: each stage's cached result resolved to its local file.
 */
public final class ImageSet {

    private ImageSet() {
    }

    /**
     * One stage image of a page. The path may be null when the stage has no cached file.
     */
    public static class ImageItem {
        @Nullable
        private final String path;

        public ImageItem(@Nullable String path) {
            this.path = path;
        }

        /**
         * The stage's result image resolved through the cache; null when there is no result.
         */
        @Nullable
        public static ImageItem from(@Nullable RemoverResultRepository.RemoverResult result) {
            if (result == null) {
                return null;
            }
            return new ImageItem(CacheItem.resolvePath(result.getResultImage()));
        }

        @Nullable
        public String getPath() {
            return path;
        }

        /** The image file is there to be read. */
        public boolean isAvailable() {
            return !TextUtils.isEmpty(path) && new File(path).isFile();
        }
    }
}
