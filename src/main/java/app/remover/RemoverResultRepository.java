/*
 * Storage for removal results that are keyed by RemoverCacheKey. A RemoverResult holds its key, a
 * link back to its repository, and a result image and type that can change. The writer sets those
 * two values on a result it wraps.
 */
package app.remover;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface RemoverResultRepository {

    /**
     * Returns null when no result is stored for the key.
     */
    @Nullable
    RemoverResult findResult(@Nullable RemoverCacheKey cacheKey);

    /**
     * Both the image and the tag may be null, so a result can exist before its image is known.
     */
    RemoverResult createResult(@Nullable RemoverCacheKey cacheKey, @Nullable String resultImageUrl, @Nullable String resultImageTag);

    /**
     * Never returns null; when nothing matches, callers get an empty list.
     */
    @NonNull
    List<RemoverResult> findResults(String resultImageUrl);

    /**
     * Drops the cached results of one page and returns them (what findResults does: RequestCache
     * removes every result whose key id matches; PaperPageModelInternal.releaseAll uses it so).
     */
    @NonNull
    default List<RemoverResult> clearSourceImages(String pageId) {
        // The default implementation has no logic of its own and gives whatever findResults
        // returns for the page id.
        return findResults(pageId);
    }

    /**
     * Wraps a single result so callers can set its image and type without holding the result's own
     * setters.
     */
    class RemoverResultWriter {
        private final RemoverResult result;
        public RemoverResultWriter(RemoverResult result) {
            this.result = result;
        }
        public void writeResultImage(@Nullable String resultImage) {
            RemoverResult.setResultImage(result, resultImage);
        }
        public void writeResultType(@Nullable String resultImageType) {
            result.setResultType(resultImageType);
        }
    }

    /**
     * The key is fixed for the life of the result, while the image and type can be rewritten.
     */
    class RemoverResult {
        @NonNull
        private final RemoverCacheKey key;
        @Nullable
        private String resultImage;
        @Nullable
        private String resultType;
        private final RemoverResultRepository repository;

        public RemoverResult(@NonNull RemoverCacheKey key, RemoverResultRepository repository) {
            this.key = key;
            this.repository = repository;
        }

        /**
         * Static helper used by the writer to set the image.
         */
        static void setResultImage(RemoverResult result, String resultImage) {
            result.setResultImage(resultImage);
        }

        /** Replaces the result image (the edit window maps a page's image to a new one on reload). */
        public void setResultImage(@Nullable String resultImage) {
            this.resultImage = resultImage;
        }
        @Nullable
        public String getResultImage() {
            return resultImage;
        }
        @Nullable
        public String getResultType() {
            return resultType;
        }
        @NonNull
        public RemoverCacheKey getKey() {
            return key;
        }

        public boolean hasResultImage() {
            // A null or empty string counts as no image; hasResultType below treats the type the
            // same way.
            return !TextUtils.isEmpty(resultImage);
        }
        public boolean hasResultType() {
            return !TextUtils.isEmpty(resultType);
        }
        public void setResultType(@Nullable String resultType) {
            this.resultType = resultType;
        }
    }
}
