package com.alrivik.feature.selsara.detail.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.alrivik.brivanix.utils.LegacyImageUtils;

/**
 * Decodes a grid-cell image: the grid has two columns, so the file is sampled down to half the
 * screen width (RGB 565, as many cells are on screen at once).
 */
public final class GridThumbLoader {

    public Bitmap load(String path) {
        long widthHint = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
        return LegacyImageUtils.decodeSampledBitmap(path, widthHint, true);
    }
}
