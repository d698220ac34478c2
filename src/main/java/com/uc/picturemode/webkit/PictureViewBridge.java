/*
 * Page-side operations the picture viewer code needs from a web view: reloading picture mode,
 * reading its mode flag, fetching image bytes by URL, managing image info listeners and counting
 * viewer pictures. PictureViewManager implements it by forwarding to WebViewImpl.
 */
package com.uc.picturemode.webkit;

import android.webkit.ValueCallback;

import com.uc.webview.internal.interfaces.IImageInfoListener;

public interface PictureViewBridge
{
    public abstract void reload();

    public abstract int getPictureMode();

    public abstract void requestPictureByUrl(String s, boolean flag, int i, ValueCallback<byte[]> valuecallback);

    public abstract void removeImageInfoListener(IImageInfoListener iimageinfolistener);

    public abstract void setImageInfoListener(IImageInfoListener iimageinfolistener, int i, int j, int k, int l);

    /** How many pictures the open viewer holds (0 before the viewer is open). */
    public abstract int getImageCount();
}
