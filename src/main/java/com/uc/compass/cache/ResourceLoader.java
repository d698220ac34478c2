/*
 * Loads images for http(s) URLs. When the pars-fetch setting is on and an IResourceService is
 * registered, the resource service fetches asynchronously and ResourceReceiveCallback hands the
 * result on to BitmapLoadCallback. Otherwise BitmapLoadCallback receives null directly.
 * DownloadImageTask reads a URL stream and decodes it into a Bitmap.
 */
package com.uc.compass.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.ValueCallback;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.Task;
import com.uc.compass.export.module.IResourceLoader;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.service.ModuleServices;

import java.io.InputStream;
import java.net.URL;

public class ResourceLoader implements IResourceLoader {

    public static IResourceLoader getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void loadImage(String url, String cacheLruName, ValueCallback<Bitmap> callback) {
        // URLs without an http(s) scheme return without ever calling callback.
        if (HttpUtil.isHttpScheme(url)) {
            BitmapLoadCallback bitmapCallback = new BitmapLoadCallback(this, callback, url);

            // Both the setting and a registered service are needed to go through the resource
            // service.
            boolean repairFetchImage = Settings.getInstance().getBoolean("cms_compass_enable_pars_fetch");
            IResourceService service = ModuleServices.get(IResourceService.class);
            if (repairFetchImage && service != null) {
                service.getResourceAsync(
                        url,
                        cacheLruName,
                        new ResourceReceiveCallback(cacheLruName, url, bitmapCallback));
            } else {
                bitmapCallback.onReceiveValue(null);
            }
        }
    }

    @Override
    public String getName() {
        return "ResourceLoader";
    }

    /**
     * Holder idiom: the singleton is created the first time getInstance touches Holder.
     */
    private static  final class Holder {
        private static final IResourceLoader INSTANCE = new ResourceLoader();
    }

    /**
     * Background task that opens the URL, decodes the stream with BitmapFactory, and passes the
     * Bitmap to callback. BitmapFactory returns null for undecodable data, so callback can receive
     * null.
     */
    class DownloadImageTask extends Task {
        private String url;
        private ValueCallback callback;
        public DownloadImageTask(String url, ValueCallback<Bitmap> callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                URL newurl = new URL(url);
                Bitmap mIcon_val;
                // try-with-resources closes the stream before callback runs.
                try (InputStream stream = newurl.openStream()) {
                    mIcon_val = BitmapFactory.decodeStream(stream);
                }
                if (callback != null) {
                    callback.onReceiveValue(mIcon_val);
                }
            } catch (Exception e) {
                Log.e("ResourceLoader", "image process error", e);
            }
        }

        @Override
        public String getName() {
            return DownloadImageTask.class.getSimpleName();
        }
    }
}
