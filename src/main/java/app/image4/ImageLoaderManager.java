/*
 * Adapts a GlideImageLoader, stored as the BitmapLoaderHost listener, to the ImageOptions
 * interface through a lazily created singleton. setListener builds an anonymous ImageOptions that
 * casts the listener to GlideImageLoader on each call and turns Glide bitmap results into
 * ImageOptions callbacks. URL loads go through the loader's own loadImage, while file and stream
 * loads build a Glide request here and hand it a RequestTarget from that loader. Each method
 * checks the listener at call time, so clearing the listener leaves the old decoder in place but
 * makes its loads return without doing anything.
 */
package app.image4;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.glide.GlideApp;
import app.image.options.ImageOptions;
import imageload.GlideImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

/**
 * Singleton that exposes an {@link ImageOptions}
 * backed by a {@link BitmapLoaderHost}.
 */
public class ImageLoaderManager {

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static ImageLoaderManager INSTANCE = new ImageLoaderManager();
    }

    private BitmapLoaderHost listener;
    private ImageOptions decoder;

    private ImageLoaderManager() {
    }

    /**
     * Null until setListener is called with a non-null host.
     */
    public ImageOptions getDecoder() {
        return decoder;
    }

    public static ImageLoaderManager getInstance() {
        return ImageLoaderManager.InstanceHolder.INSTANCE;
    }

    /**
     * A non-null listener must be a GlideImageLoader, or each loading method throws
     * ClassCastException at its cast. Each non-null call builds a new decoder; a null call keeps
     * the previous decoder but stops its work.
     */
    public void setListener(BitmapLoaderHost listener) {
        this.listener = listener;
        if (listener != null) {
            decoder = new ImageOptions() {
                @Override
                public void loadImage(String imgUrl, final int width, final int height, final Callback callback, Context context, Map<String, String> on, int forceGif) {
                    // Reads the outer field, not the captured argument, so a later
                    // setListener(null) takes effect here.
                    if (ImageLoaderManager.this.listener == null) {
                        return;
                    }

                    ((GlideImageLoader) ImageLoaderManager.this.listener).loadImage(imgUrl, width, height, new BitmapLoaderHost.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap resource) {
                            // A null callback is allowed; the bitmap is then dropped.
                            if (callback != null) {
                                callback.onBitmapReady(resource);
                            }
                        }
                    }, context, on, forceGif);

                }

                @Override
                public void loadImageWithParams(int width, int height, String ext, int index, int code, Callback callback, Context context, int flags, int handle) {
                    if (ImageLoaderManager.this.listener != null) {
                        throw new AssertionError("not implement");
                    }
                }

                @Override
                public void cancel(int viewId) {
                    // Passes viewId unchanged to the loader's cancelRequests, and does nothing
                    // without a listener.
                    if (ImageLoaderManager.this.listener == null) {
                        return;
                    }

                    ((GlideImageLoader) ImageLoaderManager.this.listener).cancelRequests(viewId);
                }

                @Override
                public void loadFile(String filePath, int width, int height, final Callback callback, Context context, int handle) {
                    if (ImageLoaderManager.this.listener == null) {
                        return;
                    }

                    BitmapLoaderHost.BitmapCallback bitmapCallback = new BitmapLoaderHost.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap resource) {
                            if (callback != null) {
                                callback.onBitmapReady(resource);
                            }
                        }
                    };
                    GlideImageLoader loader = (GlideImageLoader) ImageLoaderManager.this.listener;
                    try {
                        String path = Uri.parse(filePath).getPath();
                        // The size override is applied only when both sides are positive, so a
                        // width of 200 with a height of 0 takes the request without override. Both
                        // branches center-crop.
                        if (width > 0 && height > 0) {
                            GlideApp.with(context).asBitmap().load(new File(path)).centerCrop().override(width, height)
                                    .into(loader.new RequestTarget(bitmapCallback, path, handle));
                        } else {
                            GlideApp.with(context).asBitmap().load(new File(path)).centerCrop()
                                    .into(loader.new RequestTarget(bitmapCallback, path, handle));
                        }
                    } catch (Exception e) {
                        // Only exceptions thrown while the request is being built land here, and
                        // the callback then gets null.
                        bitmapCallback.onBitmapReady(null);
                    }
                }

                @Override
                public void destroy() {
                    if (ImageLoaderManager.this.listener == null) {
                        return;
                    }
                }

                @Override
                public void loadStream(FileInputStream inputStream, int width, int height, final Callback callback, Context context, int handle) {
                    if (ImageLoaderManager.this.listener == null) {
                        return;
                    }

                    BitmapLoaderHost.BitmapCallback bitmapCallback = new BitmapLoaderHost.BitmapCallback() {

                        @Override
                        public void onBitmapReady(Bitmap resource) {
                            if (callback != null) {
                                callback.onBitmapReady(resource);
                            }
                        }
                    };
                    GlideImageLoader loader = (GlideImageLoader) ImageLoaderManager.this.listener;
                    try {
                        // Copies the whole stream into memory in 1024-byte reads, and Glide then
                        // decodes from the resulting byte array.
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        byte[] bytes = outputStream.toByteArray();
                        // The input stream is closed here, before the request is built, so the
                        // caller must not reuse it.
                        inputStream.close();
                        outputStream.flush();
                        // No file backs these bytes, so the target gets an empty path. Any
                        // exception in this block gives the callback a null bitmap.
                        if (width > 0 && height > 0) {
                            GlideApp.with(context).asBitmap().load(bytes).centerCrop().override(width, height)
                                    .into(loader.new RequestTarget(bitmapCallback, "", handle));
                            // The return stops the request without override below from also
                            // running.
                            return;
                        }
                        GlideApp.with(context).asBitmap().load(bytes).centerCrop()
                                .into(loader.new RequestTarget(bitmapCallback, "", handle));
                    } catch (Exception e) {
                        bitmapCallback.onBitmapReady(null);
                    }

                }
            };
        }

    }


}
