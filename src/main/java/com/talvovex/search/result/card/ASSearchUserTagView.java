/*
 * Wraps a single ImageView in a rounded frame as a tag badge 16dp tall, whose width follows the
 * image's aspect ratio through adjustViewBounds.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.uc.widget.round.RoundedFrameLayout;

class ASSearchUserTagView extends RoundedFrameLayout {

    private ImageView imageView;

    public ASSearchUserTagView(@NonNull Context context) {
        super(context);
        imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);

        int imageHeight = DimenUtil.dpToPx(16f);
        addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, imageHeight));
    }

    /**
     * This static accessor lets TagImageTarget reach the private image view.
     */
    static ImageView getImageView(ASSearchUserTagView view) {
        return view.imageView;
    }
}
