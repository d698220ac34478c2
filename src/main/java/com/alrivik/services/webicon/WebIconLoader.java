/*
 * Keeps a per-host bitmap cache in front of the icon files whose paths FavIcoManager supplies.
 * Both loadIcon and getIcon check the cache first and fall back to decoding the file at the
 * returned path. Only the asynchronous path writes what it decodes into the cache, through
 * storeIcon, and then reads it back with getCachedIcon before calling the callback. storeIcon and
 * lookupCachedIcon derive the same key, so a change to one must be mirrored in the other.
 */
package com.alrivik.services.webicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.favico.FavIcoManager;
import com.uc.util.BitmapFactoryUtils;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 网页图标读取器，用于加载网页图标，优先返回内存缓存图标，没有再读取FavIcoManager提供的图标文件
 */
public class WebIconLoader implements WebIconFetcher {
    /**
     * 图标内存缓存
     */
    private ConcurrentHashMap<String, Bitmap> iconCache = new ConcurrentHashMap<String, Bitmap>();

    /**
     * The key is the host that URLUtil.getHost extracts, lower-cased, so URLs whose hosts differ
     * only in letter case share one entry; an empty URL or a blank host stores nothing.
     * ConcurrentHashMap rejects null values, so icon must be non-null, which the one caller
     * checks. The method is static with an explicit loader so the anonymous task in loadIcon can
     * reach the cache.
     */
    static void storeIcon(WebIconLoader webIconLoader, String webUrl, Bitmap icon) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }

        String key = null;
        if (!StringUtils2.isBlank(webUrl)) {
            webUrl = URLUtil.getHost(webUrl);
            if (!StringUtils2.isBlank(webUrl)) {
                key = webUrl.toLowerCase();
            }
        }

        if (!StringUtils2.isBlank(key)) {
            webIconLoader.iconCache.put(key, icon);
        }
    }

    /**
     * Static bridge to the private lookup, used by the follow-up task in loadIcon.
     */
    static Bitmap getCachedIcon(WebIconLoader webIconLoader, String webUrl) {
        return webIconLoader.lookupCachedIcon(webUrl);
    }

    /**
     * Derives the key exactly as storeIcon does and returns null for an empty URL, a blank host or
     * a cache miss.
     */
    private Bitmap lookupCachedIcon(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return null;
        }

        String key = null;
        if (!StringUtils2.isBlank(webUrl)) {
            webUrl = URLUtil.getHost(webUrl);
            if (!StringUtils2.isBlank(webUrl)) {
                key = webUrl.toLowerCase();
            }
        }

        if (!StringUtils2.isBlank(key)) {
            return iconCache.get(key);
        }
        return null;
    }

    /**
     * 异步加载图标文件，并通过回调返回结果
     */
    public void loadIcon(final Context context, final String webUrl, final IconCallback callback, final Object param) {
        // 内存缓存优先
        Bitmap bitmap = lookupCachedIcon(webUrl);
        // On a cache hit the callback runs at once on the calling thread, before loadIcon returns.
        if (bitmap != null) {
            callback.onIconLoaded(webUrl, bitmap, param);
            return;
        }

        // 从FavIcoManager取图标文件路径，再异步解码
        String filePath = FavIcoManager.getInstance().getIconFilePath(webUrl);
        // With no icon file for the page, the callback still fires synchronously, with a null
        // icon.
        if (TextUtils.isEmpty(filePath)) {
            callback.onIconLoaded(webUrl, null, param);
        } else {
            // The decoded bitmap is not handed to the second task; it reaches it only through the
            // cache. The second task therefore reports whatever is cached under the host, which is
            // null if decoding failed and nothing was stored earlier.
            ThreadManager.post(3, null, new Runnable() {
                @Override
                public void run() {
                    Bitmap icon = BitmapFactoryUtils.decodeBitmap(
                            context.getResources(),
                            0,
                            filePath,
                            null,
                            0, 0,
                            true);
                    if (icon != null) {
                        storeIcon(WebIconLoader.this, webUrl, icon);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Bitmap newIcon = getCachedIcon(WebIconLoader.this, webUrl);
                    callback.onIconLoaded(webUrl, newIcon, param);
                }
            }, false, 0);
        }
    }

    /**
     * 同步加载图标文件
     */
    public Bitmap getIcon(final Context context, final String webUrl) {
        // 内存缓存优先
        Bitmap bitmap = lookupCachedIcon(webUrl);
        if (bitmap != null) {
            return bitmap;
        }

        // 同步读取FavIcoManager提供的图标文件
        String filePath = FavIcoManager.getInstance().getIconFilePath(webUrl);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        } else {
            // Unlike loadIcon, the decoded result is returned without being cached, so every call
            // that misses the cache decodes the file again; a null from the decoder is returned as
            // is.
            return BitmapFactoryUtils.decodeBitmap(
                    context.getResources(),
                    0,
                    filePath,
                    null,
                    0, 0,
                    true);
        }
    }
}
