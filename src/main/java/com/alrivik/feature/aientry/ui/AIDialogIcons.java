package com.alrivik.feature.aientry.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.context2.AppContextHolder;

import com.alrivik.ui.resource.ResourceUtil;

import imaging.BitmapConverter;

public class AIDialogIcons {

    public static String buildFileUrl(String dir, String fileName) {
        return "file://" + dir + "/" + fileName;
    }

    public static Drawable loadIcon(String icon, int size, boolean canAutoTintColor) {
        // A null icon skips this branch and goes to the ResourceUtil lookups.
        if (icon != null && icon.startsWith("file://")) {
            Bitmap rawImage = BitmapConverter.decodeFile(icon.replace("file://", ""), size, size);
            BitmapDrawable drawable = new BitmapDrawable(AppContextHolder.getContext().getResources(), rawImage);
            // Decoded files are tinted here only in the dark theme, whereas the named branch
            // leaves tinting to getAutoTintDrawable.
            if (ResourceUtil.isDarkTheme() && canAutoTintColor) {
                ResourceUtil.applyDarkTint(drawable);
            }
            return drawable;
        }
        if (canAutoTintColor) {
            return ResourceUtil.getAutoTintDrawable(icon);
        }
        return ResourceUtil.getDrawable(icon);
    }
}
