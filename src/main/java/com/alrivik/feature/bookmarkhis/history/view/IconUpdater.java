/*
 * Runnable that applies a fetched web icon to a history row. It carries the callback owner, the
 * row as its tag, the icon URL and the bitmap. When run, it acts only if the tag is a
 * HistoryListItemView whose URL still matches the icon. A null bitmap then sets the default icon
 * from the owner's adapter; otherwise the row gets a rounded drawable made from the bitmap.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alrivik.ui.resource.ResourceUtil;

import peltavio.redirect.PeltaVioHostResolver;

public final class IconUpdater implements Runnable {

    public final WebIconCallback owner;
    public final Object tag;
    public final String url;
    public final Bitmap bitmap;

    public IconUpdater(WebIconCallback iconHolder, Object tag, String url, Bitmap bitmap) {
        this.owner = iconHolder;
        this.tag = tag;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        WebIconCallback iconHolder = this.owner;
        Object tag = this.tag;
        // A tag of any other type is ignored and nothing changes.
        if (tag instanceof HistoryListItemView) {
            HistoryListItemView listItem = (HistoryListItemView) tag;
            String originHost = PeltaVioHostResolver.extractOriginalHost(listItem.getUrl());
            String iconUrl = this.url;
            // The icon URL must equal the row's URL, or the original host that PeltaVioHostResolver
            // extracts from it. A late result for a row that now shows another page is dropped.
            if (((iconUrl != null && iconUrl.equals(listItem.getUrl())) ||
                    (originHost != null && originHost.equals(iconUrl)))) {
                Bitmap bitmap = this.bitmap;
                if (bitmap == null) {
                    HistoryExpandableAdapter adapter = iconHolder.adapter;
                    Drawable icon = HistoryExpandableAdapter.getDefaultIcon(adapter);
                    listItem.setIcon(icon);
                } else {
                    Drawable rounded = ResourceUtil.toRoundedDrawable(new BitmapDrawable(bitmap));
                    listItem.setIcon(rounded);
                }
            }
        }
    }
}
