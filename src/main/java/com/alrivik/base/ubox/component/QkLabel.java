/*
 * Label component that shows its text attribute as HTML-formatted text and lets each wallpaper
 * style override its colors. Other attributes and styles go to SALabel first, and
 * wallpaper-specific color keys are applied after that.
 */
package com.alrivik.base.ubox.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.uc.ubox.samurai.SADocument;
import com.uc.ubox.samurai.SALabel;
import com.alrivik.ui.resource.ResourceUtil;

public class QkLabel extends SALabel {
    public QkLabel(Context context, View view, SADocument doc) {
        super(context, view, doc);
    }

    @Override
    public void updateAttr(String key, String value) {
        if (key.equals("text")) {
            // Null or empty text is ignored, so the previous text stays on screen.
            if (!TextUtils.isEmpty(value)) {
                mTextView.setText(Html.fromHtml(value));
            }
        } else {
            super.updateAttr(key, value);
        }
    }

    @Override
    public void updateCSS(String key, String value) {
        super.updateCSS(key, value);
        if (ResourceUtil.isWallpaperMode()) {
            // Only the key that matches the current wallpaper darkness is used, and
            // Color.parseColor throws on a value it cannot parse.
            if ((ResourceUtil.isDarkWallpaper() && key.equals("wallpaper-dark-color")) || (!ResourceUtil.isDarkWallpaper() && key.equals("wallpaper-color"))) {
                mTextView.setTextColor(Color.parseColor(value));
            } else if ((ResourceUtil.isDarkWallpaper() && key.equals("wallpaper-dark-background-color")) || (!ResourceUtil.isDarkWallpaper() && key.equals("wallpaper-background-color"))) {
                mTextView.setBackgroundColor(Color.parseColor(value));
            }
        }
    }
}
