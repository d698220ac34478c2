/*
 * Loads an image by URL and bundle name and delivers the Bitmap to a ValueCallback.
 */
package com.uc.compass.export.module;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

public interface IResourceLoader extends IModuleService {
    void loadImage(String url, String bundleName, ValueCallback<Bitmap> callback);
}
