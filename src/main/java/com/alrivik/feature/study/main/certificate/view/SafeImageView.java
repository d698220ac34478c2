/*
 * Image view that remembers the bitmap last passed to setImageBitmap and draws nothing while that
 * bitmap is recycled, because drawing a recycled bitmap makes Canvas throw.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SafeImageView extends AppCompatImageView {
    private Bitmap bitmap;

    public SafeImageView(@NonNull Context context) {
        super(context);
    }

    public SafeImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null bitmap, or one that has not been recycled, is drawn normally by the superclass.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }
}
