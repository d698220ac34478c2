/*
 * Backs one Flutter texture with a bitmap loaded from an asset, a file or http URI, or an id-based
 * URI, and reports each drawn size on an event channel of its own. The plugin builds it on a
 * surface texture entry, then calls init, which replies with the texture id and starts loading;
 * repaint can later swap the source and load again. Loading goes through the TextureImageProxy
 * singleton, which hands bitmaps to BitmapCallback. The callback stores each bitmap in the shared
 * TextureCache under the event channel name and, once the cache answers, posts a size event on the
 * main thread. dispose flags the object so later bitmaps are dropped, and frees the channel
 * handler, texture entry and cache slot.
 */
package com.uc.texture_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.bundle.cache.BufferedEventSink;
import imageloader.TransformListener;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;
import app.singleton2.Singleton;
import texture.TextureCache;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class FlutterTextureImage {
    /**
     * Stays -1 until the constructor copies the surface entry id; the plugin keys its map by this
     * value.
     */
    public int textureId = -1;
    /**
     * False until the first size event is sent, which picks "initialized" for that event and
     * "repainted" for all later ones.
     */
    boolean repainted = false;
    /**
     * Size events go here; its delegate is set when Flutter starts listening and cleared when it
     * cancels.
     */
    BufferedEventSink eventSink = new BufferedEventSink();

    private TextureRegistry.SurfaceTextureEntry textureEntry;
    private PluginRegistry.Registrar registrar;
    private TextureCache imageCache;
    private Context context;
    private int pageId;

    /**
     * 这部分参数是Flutter设置进来的
     */
    private String asset;
    private String uri;
    private int targetWidth;
    private int targetHeight;
    /**
     * -1 means init got no integer "id", so loadImage chooses a loader by the URI prefix instead
     * of loadUri.
     */
    private int imageId = -1;
    private int mediaType = -1;
    private int orientation;
    private Map<String, String> headers;

    private BitmapCallback callback;
    private Handler mainHandler;
    private EventChannel eventChannel;
    /**
     * Used both as the event channel name and as this texture's key in imageCache.
     */
    private String eventChannelName;

    /**
     * Set by dispose; BitmapCallback drops any bitmap that arrives afterwards.
     */
    private boolean disposed = false;


    public FlutterTextureImage(Context context, TextureRegistry.SurfaceTextureEntry surfaceTextureEntry, PluginRegistry.Registrar registrar, TextureCache textureCache, int pageId) {
        this.registrar = registrar;
        this.textureEntry = surfaceTextureEntry;
        this.context = context;
        this.pageId = pageId;

        textureId = (int) surfaceTextureEntry.id();
        // Appending the id keeps channels apart, e.g. texture 5 listens on ".../imageEvents5" and
        // texture 6 on ".../imageEvents6".
        eventChannelName = "flutter.ump/texture_image/imageEvents" + textureId;
        this.imageCache = textureCache;
        eventChannel = new EventChannel(registrar.messenger(), eventChannelName);
        eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object o, EventChannel.EventSink sink) {
                        eventSink.setDelegate(sink);
                    }

                    @Override
                    public void onCancel(Object o) {
                        eventSink.setDelegate(null);
                    }
                }
        );
        // Replies, size events and channel teardown are all posted to the main looper through this
        // handler.
        mainHandler = new Handler(Looper.getMainLooper());
        callback = new BitmapCallback();
    }

    /**
     * Takes the instance explicitly because it is static; i and i2 are the width and height. The
     * first call sends e.g. {event: initialized, width: 200, height: 100}, and any later call
     * sends "repainted".
     */
    static void notifySize(final FlutterTextureImage textureImage, final int i, final int i2) {
        textureImage.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> event = new HashMap();
                event.put("event", textureImage.repainted ? "repainted" : "initialized");
                event.put("width", i);
                event.put("height", i2);
                textureImage.eventSink.success(event);
                textureImage.repainted = true;
            }
        });
    }

    /**
     * A URI takes priority over an asset. Within the URI case an image id takes priority over the
     * scheme, and "https" URIs also match the "http" prefix. A URI with no id and neither prefix
     * starts no load.
     */
    private void loadImage(MethodCall call) {
        if (uri != null) {//uri
            if (imageId != -1) {
                TextureImageProxy.getInstance().loadUri(imageId, mediaType, uri,
                        targetWidth, targetHeight, callback, context, orientation, pageId);
            } else if (uri.startsWith("file")) {
                final String uri = this.uri;
                try {
                    TextureImageProxy.getInstance().loadFile(uri, targetWidth, targetHeight,
                            callback, context, pageId);
                } catch (Exception e) {
                }
            } else if (uri.startsWith("http")) {
                final String uri = this.uri;
                try {
                    TextureImageProxy.getInstance().loadHttp(uri, targetWidth, targetHeight,
                            callback, context, headers, pageId);
                } catch (Exception e) {
                }
            }
        } else if (asset != null) {//asset
            String key;
            // A "package" argument makes the asset key resolve inside that package rather than the
            // app's own assets.
            if (call.argument("package") != null) {
                key = registrar.lookupKeyForAsset(asset, call.argument("package"));
            } else {
                key = registrar.lookupKeyForAsset(asset);
            }
            try {
                FileInputStream is = registrar.context().getAssets().openFd(key).createInputStream();
                TextureImageProxy.getInstance().loadStream(is, targetWidth, targetHeight,
                        callback, context, pageId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The flag is set before the posted teardown runs, so a bitmap that arrives in between is
     * already ignored. result is null when the plugin's "init" call disposes every texture.
     */
    void dispose(final MethodChannel.Result result) {
        disposed = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The stream handler is cleared and the texture entry released on the main
                // thread, where channel handlers and textures are managed.
                eventChannel.setStreamHandler(null);
                textureEntry.release();
            }
        });
        // Frees the same key that BitmapCallback used in cacheBitmap.
        imageCache.release(eventChannelName);
        if (result != null) {
            result.success(null);
        }
    }

    /**
     * The texture id reply is posted before the arguments are even read, so Flutter gets it
     * whether or not loading later succeeds.
     */
    void init(MethodCall call, final MethodChannel.Result result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> reply = new HashMap();
                reply.put("textureId", textureId);
                result.success(reply);
            }
        });
        asset = (String) call.argument("asset");
        uri = (String) call.argument("uri");
        headers = (Map) call.argument("headers");
        // Width and height stay 0 when missing or null.
        if (call.hasArgument("targetWidth") && call.argument("targetWidth") != null) {
            targetWidth = (int) call.argument("targetWidth");
        }
        if (call.hasArgument("targetHeight") && call.argument("targetHeight") != null) {
            targetHeight = (int) call.argument("targetHeight");
        }
        // id, mediaType and orientation are taken only when they arrive as Integer; any other
        // value keeps the defaults.
        if (call.argument("id") instanceof Integer) {
            imageId = (int) call.argument("id");
        }
        if (call.argument("mediaType") instanceof Integer) {
            mediaType = (int) call.argument("mediaType");
        }
        if (call.argument("orientation") instanceof Integer) {
            orientation = (int) call.argument("orientation");
        }
        loadImage(call);
    }

    /**
     * Replies once: at once when no dataSource is given, after loading starts, or from the catch
     * block when loading throws.
     */
    void repaint(MethodCall call, MethodChannel.Result result) {
        Map<String, Object> dataSource = call.argument("dataSource");
        if (dataSource == null) {
            result.success(null);
            return;
        }
        String asset = (String) dataSource.get("asset");
        String uri = (String) dataSource.get("uri");
        // 0 means "not given" here, and the guards below then keep the stored size.
        int targetWidth = 0;
        int targetHeight = 0;
        if (dataSource.get("targetWidth") instanceof Integer)  {
            targetWidth = (int) dataSource.get("targetWidth");
        }
        if (dataSource.get("targetHeight") instanceof Integer) {
            targetHeight = (int) dataSource.get("targetHeight");
        }
        Singleton.getInstance();
        try {
            // Only given or positive values override, e.g. a dataSource with a uri and no
            // targetWidth keeps the width from init. imageId is never changed here, so an id set
            // at init still routes loads through loadUri.
            if (asset != null) this.asset = asset;
            if (uri != null) this.uri = uri;
            if (targetWidth > 0) this.targetWidth = targetWidth;
            if (targetHeight > 0) this.targetHeight = targetHeight;
            loadImage(call);
            result.success(null);
        } catch (Exception exception) {
            result.success(null);
        }
    }

    /**
     * Receives decoded bitmaps from the loaders and pushes them into the texture through the
     * shared cache.
     */
    public class BitmapCallback implements TransformListener.Callback {
        @Override
        public void onBitmapReady(final Bitmap bitmap) {
            if (disposed || bitmap == null) {
                return;
            }
            final long begin = System.currentTimeMillis();
            // errorCode is not checked, so a size event is sent for any result the cache reports.
            imageCache.cacheBitmap(eventChannelName, bitmap, textureEntry, new TextureCache.ResultCallback() {
                @Override
                public void onResult(int errorCode) {
                    // The reported size is the bitmap's own, not the requested target size.
                    FlutterTextureImage.notifySize(FlutterTextureImage.this, bitmap.getWidth(), bitmap.getHeight());
                    Singleton.getInstance();
                }
            }, targetWidth, targetHeight);
        }
    }
}
