package com.alrivik.feature.selsara.detail.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.alrivik.brivanix.utils.LegacyImageUtils;

/**
 * Decodes a PDF-tab page image: the pages are shown about screen-wide, so the file is sampled down
 * to the screen width.
 */
public final class PdfThumbLoader {

    public Bitmap load(String path) {
        long widthHint = Resources.getSystem().getDisplayMetrics().widthPixels;
        return LegacyImageUtils.decodeSampledBitmap(path, widthHint, false);
    }
}
