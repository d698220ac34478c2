/*
 * Glide target for a WholePageBgView that loads its image from a file cache; it casts the
 * delivered resource to Bitmap and posts it through WholePageBitmapPostRunnableAlt to the
 * highlight view.
 */
package com.alrivik.feature.study.result.imagebg;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class WholePageImageTargetAlt extends SimpleTarget {

    WholePageImageTargetAlt(WholePageBgView it) {
        view = it;
    }

    final WholePageBgView view;

    @Override
    public void onResourceReady(Object o, Transition transition) {
        Bitmap resource = (Bitmap)o;
        WholePageBgView.getHighlightView(view).post(new WholePageBitmapPostRunnableAlt(this, resource));
    }
}
