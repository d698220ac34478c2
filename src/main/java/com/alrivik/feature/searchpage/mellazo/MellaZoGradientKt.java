/*
 * Builds a rounded, top-to-bottom linear gradient drawable for template image masks, using the
 * theme colours search_page_ai_pic_template_mask_start and search_page_ai_pic_template_mask_end.
 */
package com.alrivik.feature.searchpage.mellazo;

import android.graphics.drawable.GradientDrawable;

import com.alrivik.ui.resource.ResourceUtil;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class MellaZoGradientKt {

    @JvmStatic
    @NotNull
    public static final GradientDrawable createMaskDrawable(float cornerRadius) {
        GradientDrawable blackGradientDrawable = new GradientDrawable();
        int alpha02 = ResourceUtil.getColor("search_page_ai_pic_template_mask_start");
        int alpha29 = ResourceUtil.getColor("search_page_ai_pic_template_mask_end");
        // A new drawable is built on each call, so a caller can change its radius or alpha without
        // affecting other callers, as the template adapter does.
        blackGradientDrawable.setColors(new int[]{alpha02, alpha29});
        blackGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        blackGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        blackGradientDrawable.setCornerRadius(cornerRadius);
        return blackGradientDrawable;
    }
}
