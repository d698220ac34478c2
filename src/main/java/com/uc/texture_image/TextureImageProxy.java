/*
 * Process-wide singleton implementing TransformListener that forwards each load and destroy call
 * to a delegate set through setDelegate. Until a delegate is set, every call does nothing, so a
 * load started before then never reaches its callback.
 */
package com.uc.texture_image;

import android.content.Context;

import imageloader.TransformListener;

import java.io.FileInputStream;
import java.util.Map;

public class TextureImageProxy implements TransformListener {
    private TransformListener delegate;

    private TextureImageProxy() {
    }

    /**
     * The JVM creates INSTANCE only when getInstance first touches this holder class.
     */
    static class SingletonHolder {
        static TextureImageProxy INSTANCE = new TextureImageProxy();
    }

    public static TextureImageProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Affects only calls made afterwards; passing null turns forwarding off again.
     */
    public void setDelegate(TransformListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void loadFile(String uri, int targetWidth, int targetHeight, Callback callback, Context context, int pageId) {
        if (delegate != null) {
            delegate.loadFile(uri, targetWidth, targetHeight, callback, context, pageId);
        }
    }

    @Override
    public void loadHttp(String uri, int targetWidth, int targetHeight, Callback callback, Context context, Map<String, String> headers, int pageId) {
        if (delegate != null) {
            delegate.loadHttp(uri, targetWidth, targetHeight, callback, context, headers, pageId);
        }
    }

    @Override
    public void loadStream(FileInputStream inputStream, int targetWidth, int targetHeight, Callback callback, Context context, int pageId) {
        if (delegate != null) {
            delegate.loadStream(inputStream, targetWidth, targetHeight, callback, context, pageId);
        }
    }

    @Override
    public void loadUri(int textureId, int mediaType, String uri, int targetWidth, int targetHeight, Callback callback, Context context, int orientation, int pageId) {
        if (delegate != null) {
            delegate.loadUri(textureId, mediaType, uri, targetWidth, targetHeight, callback, context, orientation, pageId);
        }
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public void destroyPage(int pageId) {
        if (delegate != null) {
            delegate.destroyPage(pageId);
        }
    }
}
