/*
 * Configures Glide through the annotation-processed app module. It sets a 50 MB in-memory LRU
 * cache and a 100 MB disk cache in a directory that PathConfig resolves. On Huawei or Honor
 * devices running below API 23, it also installs a connectivity monitor whose lifecycle methods do
 * nothing, so Glide does no connectivity tracking there.
 */
package com.alrivik.base.glide;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.alrivik.config.PathConfig;

@GlideModule
public class QuarkGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning AndroidManifest for module entries, so only
        // this annotated module configures it.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 50 * 1024 * 1024 = 52,428,800 bytes of decoded resources kept in memory.
        LruResourceCache lruResourceCache = new LruResourceCache(50 * 1024 * 1024);

        builder.setMemoryCache(lruResourceCache);
        // The disk limit is 100 * 1024 * 1024 = 104,857,600 bytes, and the directory name is
        // passed to PathConfig exactly as written.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, PathConfig.getDirectoryPathOfMain("gilde_cache"), 100 * 1024 * 1024));
        // Huawei/Honor devices below API 23 get a connectivity monitor that does nothing
        String brand = Build.BRAND.toLowerCase();
        // The brand is lowercased first so that values like "HUAWEI" or "Honor" match, and
        // contains() also matches any brand string that merely includes these words.
        if (Build.VERSION.SDK_INT < 23 && (brand.contains("huawei") || brand.contains("honor"))) {
            builder.setConnectivityMonitorFactory(new ConnectivityMonitorFactory() {
                @NonNull
                @Override
                public ConnectivityMonitor build(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
                    return new ConnectivityMonitor() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }
                    };
                }
            });
        }
    }
}
