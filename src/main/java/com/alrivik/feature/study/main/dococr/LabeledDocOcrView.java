/*
 * Shows a bitmap that fills the whole view, with a mostly transparent grey layer stacked over it.
 * Children draw in the order they are added, so the mask, added second, tints the image.
 * clearImage swaps the image for an empty ColorDrawable and leaves the mask in place.
 */
package com.alrivik.feature.study.main.dococr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class LabeledDocOcrView extends FrameLayout {
    private ImageView imageView;
    private ImageView maskView;

    public LabeledDocOcrView(@NonNull Context context, Bitmap bitmap) {
        super(context);

        imageView = new ImageView(getContext());
        imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        // -1 is MATCH_PARENT, so both layers cover the whole view.
        addView(imageView, new FrameLayout.LayoutParams(-1, -1));

        maskView = new ImageView(getContext());
        maskView.setBackgroundColor(0x22222222);
        addView(maskView, new FrameLayout.LayoutParams(-1, -1));
    }

    public void clearImage() {
        if (imageView != null) {
            Drawable drawable = new ColorDrawable();
            imageView.setImageDrawable(drawable);
        }
    }
}
