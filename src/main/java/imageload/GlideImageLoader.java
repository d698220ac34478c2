/*
 * Loads images as bitmaps through GlideApp and hands each one to a BitmapCallback, while tracking
 * in-flight requests by an integer key so a caller can cancel them as a group. Each RequestTarget
 * registers itself in the shared requests map when created and removes itself when its load
 * finishes, fails or is cleared. cancelRequests clears every target still listed under a key and
 * then drops that key.
 */
package imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.glide.GlideApp;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.image4.BitmapLoaderHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlideImageLoader implements BitmapLoaderHost {

    /**
     * Maps a caller key to its in-flight targets; key 0 is never stored, so such loads cannot be
     * cancelled by key.
     */
    private Map<Integer, List<RequestTarget>> requests = new ConcurrentHashMap<>();

    public void loadImage(String url, int width, int height, BitmapCallback callback, Context context, final Map<String, String> headers, int k) {
        try {
            // The header wrapper is built every time but used only when headers is non-null; with
            // null headers the plain URL string is loaded.
            GlideUrl glideUrl = new GlideUrl(url, new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    return headers;
                }
            });
            // Both dimensions must be positive to force a size; otherwise centerCrop runs without
            // an override.
            if (width > 0 && height > 0) {
                GlideApp.with(context)
                        .asBitmap()
                        .load(headers == null ? url : glideUrl)
                        .centerCrop()
                        .override(width, height)
                        .into(new RequestTarget(callback, url, k));
            } else {
                GlideApp.with(context)
                        .asBitmap()
                        .load(headers == null ? url : glideUrl)
                        .centerCrop()
                        .into(new RequestTarget(callback, url, k));
            }
        } catch (Exception e) {
        }
    }

    public void cancelRequests(int key) {
        List<RequestTarget> list = requests.get(key);
        if (list != null && list.size() >= 0) {
            // Iterates over a snapshot because clearing a request calls the target's
            // onLoadCleared, which removes it from this same list.
            Object[] objects = list.toArray();
            for (Object target : objects) {
                if (target instanceof RequestTarget) {
                    ((RequestTarget) target).getRequest().clear();
                }
            }
            // The key is dropped afterwards, so later loads under it start a new list.
            requests.remove(key);
        }

    }

    public class RequestTarget extends SimpleTarget {
        private final BitmapCallback callback;
        private final int key;

        /**
         * Registers itself under its key at construction, so it can be cancelled before the load
         * begins.
         */
        public RequestTarget(BitmapCallback callback, String url, int key) {
            this.callback = callback;
            this.key = key;
            if (key != 0) {
                List<RequestTarget> requestTargets = requests.get(key);
                if (requestTargets == null) {
                    requestTargets = new ArrayList<>();
                    requests.put(key, requestTargets);
                }
                requestTargets.add(this);
            }
        }

        /**
         * Removes this target from its key's list but leaves the list, even when empty, in the
         * map.
         */
        private void unregister() {
            if (key == 0) {
                return;
            }
            List<RequestTarget> targets = requests.get(key);
            if (targets != null) {
                targets.remove(this);
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
            unregister();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            unregister();
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            long start = System.currentTimeMillis();
            super.onLoadStarted(placeholder);
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            // The target is loaded as a bitmap, so the cast holds; only a non-null bitmap reaches
            // the callback and unregisters the target.
            Bitmap bitmap = (Bitmap) resource;
            if (bitmap != null) {
                bitmap.getWidth();
                bitmap.getHeight();
                long end = System.currentTimeMillis();
                callback.onBitmapReady(bitmap);
                unregister();
            }
        }
    }

}
