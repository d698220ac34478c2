package com.uc.picturemode.pictureviewer;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

import java.util.EnumMap;
import java.util.Map;

/**
 * The viewer's skin provider: wraps the caller's provider (which may be null) and keeps the
 * drawables it has handed out, so the windows and factories share one set.
 */
class AssetCache implements PictureViewerSkinProvider {

    private final Context context;
    private final PictureViewerSkinProvider provider;
    private final Map<ImageResID, Drawable> drawables = new EnumMap<>(ImageResID.class);

    AssetCache(Context context, PictureViewerSkinProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    public Typeface getTypeface() {
        return provider != null ? provider.getTypeface() : null;
    }

    @Override
    public Drawable getDrawable(ImageResID resID) {
        if (provider == null || resID == null) {
            return null;
        }
        Drawable drawable = drawables.get(resID);
        if (drawable == null) {
            drawable = provider.getDrawable(resID);
            if (drawable != null) {
                drawables.put(resID, drawable);
            }
        }
        return drawable;
    }

    @Override
    public String getString(TextResID resID) {
        return provider != null ? provider.getString(resID) : null;
    }

    @Override
    public boolean isEnableNightColorFilter() {
        return provider != null && provider.isEnableNightColorFilter();
    }
}
