/*
 * Deferred action that sets the held drawable on the held image view and returns Unit. Both are
 * fixed when it is built, so invoking it again sets the same drawable. Like any view change, it
 * must run on the UI thread.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetImageDrawableAction implements Function0<Unit> {
    public final ImageView imageView;
    public final Drawable drawable;

    public SetImageDrawableAction(ImageView imageView, Drawable drawable) {
        this.imageView = imageView;
        this.drawable = drawable;
    }

    @Override
    public final Unit invoke() {
        this.imageView.setImageDrawable(this.drawable);
        return Unit.INSTANCE;
    }
}
