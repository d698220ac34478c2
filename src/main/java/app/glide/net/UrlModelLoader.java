/*
 * Routes every GlideUrl to a new HttpStreamFetcher. The factory creates a new loader on each build
 * and has nothing to release in teardown.
 */
package app.glide.net;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class UrlModelLoader implements ModelLoader<GlideUrl, InputStream> {


    public UrlModelLoader() {

    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl itself serves as the cache key. Each load gets a new fetcher because a
        // fetcher keeps its own request and stream.
        return new LoadData<>(model, new HttpStreamFetcher(model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl, so all loads of this model type go through HttpStreamFetcher.
        return true;
    }

    /**
     * The factory for {@link UrlModelLoader}s.
     */
    public static class UrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {


        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            // The loader holds no state, so building a new one on each call is enough.
            return new UrlModelLoader();
        }

        @Override
        public void teardown() {
        }

    }


}
