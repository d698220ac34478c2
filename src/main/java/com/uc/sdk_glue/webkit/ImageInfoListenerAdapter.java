/*
 * Receives image events from the engine as a HashMap of strings and dispatches them to an
 * IImageInfoListener held only weakly, so once the listener is collected, events stop reaching
 * anyone. The "type" entry picks the callback: ADD, DELETE, UPDATE or FOCUS_UPDATE, and any other
 * type is ignored.
 */
package com.uc.sdk_glue.webkit;

import android.webkit.ValueCallback;

import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.uc.webview.internal.interfaces.IImageInfoListenerEx;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ImageInfoListenerAdapter implements ValueCallback {
    public final WeakReference listenerRef;

    public ImageInfoListenerAdapter(IImageInfoListener iImageInfoListener) {
        this.listenerRef = new WeakReference(iImageInfoListener);
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object imageInfo) {
        HashMap hashMap = (HashMap) imageInfo;
        IImageInfoListener iImageInfoListener = (IImageInfoListener) this.listenerRef.get();
        if (iImageInfoListener != null) {
            // Any failure in here is caught and dropped, and the event is lost without reaching
            // the listener. Examples are a missing "type" entry or a status, width or height that
            // Integer.parseInt rejects.
            try {
                String type = (String) hashMap.get("type");
                if (type.equals("ADD")) {
                    // A listener that implements IImageInfoListenerEx gets the whole map for ADD,
                    // and the lazyLoad filter below does not apply to it.
                    if (iImageInfoListener instanceof IImageInfoListenerEx) {
                        ((IImageInfoListenerEx) iImageInfoListener).onImageAddedEx(hashMap);
                        return;
                    }
                    String lazyLoad = (String) hashMap.get("lazyLoad");
                    // Plain listeners hear only about images with no lazyLoad marker; a map
                    // carrying lazyLoad="1" produces no call at all.
                    if (lazyLoad == null || lazyLoad.isEmpty()) {
                        iImageInfoListener.onImageAdded((String) hashMap.get("curUrl"), (String) hashMap.get("preUrl"), Integer.parseInt((String) hashMap.get("status")), Integer.parseInt((String) hashMap.get("width")), Integer.parseInt((String) hashMap.get("height")));
                    }
                } else if (type.equals("DELETE")) {
                    iImageInfoListener.onImageDeleted((String) hashMap.get("url"));
                } else if (type.equals("UPDATE")) {
                    iImageInfoListener.onImageUpdated((String) hashMap.get("url"), Integer.parseInt((String) hashMap.get("status")));
                } else if (type.equals("FOCUS_UPDATE")) {
                    iImageInfoListener.onFocusImageUpdated((String) hashMap.get("url"));
                }
            } catch (Throwable th) {
            }
        }
    }
}
