/*
 * Builds a seek bar with a scaled thumb bitmap and a three-layer rounded track: a dark background,
 * grey secondary progress and white progress. The static factory does all the styling, while the
 * plain constructor leaves a default SeekBar. The track height is fixed at about 4dp, through
 * public setters on Android Q and newer and through reflection before that.
 */
package com.uc.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.Gravity;
import android.widget.SeekBar;

import com.uc.media.MediaBitmapCache;
import com.uc.media.util.ReflectUtils;

/**
 * 视频进度条
 */
public final class StyledSeekBar extends SeekBar {

    public StyledSeekBar(Context context) {
        super(context);
    }

    public static StyledSeekBar createStyledSeekBar(Context context, int progressHeight) {
        StyledSeekBar seekBar = new StyledSeekBar(context);

        // thumb
        Bitmap bitmap = MediaBitmapCache.getCachedBitmap(context, "seekbarThumb");
        // Scales the thumb so its height equals progressHeight and keeps its aspect ratio; for
        // example, a 40x60 bitmap with progressHeight 30 gives scale 0.5 and becomes 20x30.
        float scale = (progressHeight / (float) bitmap.getHeight());
        Matrix max = new Matrix();
        max.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), max, true);

        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
        seekBar.setThumb(bd);

        // progress drawable

        // 底色 background
        float sr = ((int) (4 * context.getResources().getDisplayMetrics().density + 0.5f));
        // sr is 4dp rounded to whole pixels: at density 2.75 it is 4*2.75+0.5 = 11.5, truncated to
        // 11, and used for all eight corner radii.
        float[] outterR = new float[]{sr, sr, sr, sr, sr, sr, sr, sr};
        RoundRectShape rr = new RoundRectShape(outterR, null, null);
        ShapeDrawable sb2 = new ShapeDrawable(rr);
        sb2.getPaint().setColor(0xff404040);

        // secondary progress
        sr = ((int) (4 * context.getResources().getDisplayMetrics().density + 0.5f));
        outterR = new float[]{sr, sr, sr, sr, sr, sr, sr, sr};
        rr = new RoundRectShape(outterR, null, null);
        ShapeDrawable sb1 = new ShapeDrawable(rr);
        sb1.getPaint().setColor(0xff808080);
        // A ClipDrawable shows only the share set by its level, which SeekBar drives from the
        // progress value; Gravity.START makes it fill from the leading edge.
        ClipDrawable cd1 = new ClipDrawable(sb1, Gravity.START, ClipDrawable.HORIZONTAL);

        // progress
        sr = ((int) (4 * context.getResources().getDisplayMetrics().density + 0.5f));
        outterR = new float[]{sr, sr, sr, sr, sr, sr, sr, sr};
        rr = new RoundRectShape(outterR, null, null);
        ShapeDrawable sb3 = new ShapeDrawable(rr);
        sb3.getPaint().setColor(0xffffffff);
        ClipDrawable cd2 = new ClipDrawable(sb3, Gravity.START, ClipDrawable.HORIZONTAL);

        Drawable layers[] = new Drawable[3];
        layers[0] = sb2;
        layers[1] = cd1;
        layers[2] = cd2;
        LayerDrawable ld = new LayerDrawable(layers);
        // These ids let SeekBar find the background, secondary progress and progress layers inside
        // the LayerDrawable.
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.secondaryProgress);
        ld.setId(2, android.R.id.progress);
        seekBar.setProgressDrawable(ld);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            seekBar.setMaxHeight((int) (4 * context.getResources().getDisplayMetrics().density + 0.5f));
            seekBar.setMinHeight((int) (4 * context.getResources().getDisplayMetrics().density + 0.5f));
        } else {
            // Before Q there are no public height setters, so the private ProgressBar fields are
            // written by reflection with the same 4dp value.
            ReflectUtils.setField(seekBar, "mMaxHeight", (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f));
            ReflectUtils.setField(seekBar, "mMinHeight", (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f));
        }

        return seekBar;
    }
}
