/*
 * Declares the steps of a capture animation: preparing it with coordinates and target margins,
 * starting it in a FrameLayout with a mask view and an optional preview config, and animating a
 * bitmap with its save path and crop points. It also has starting, stopping and releasing steps.
 * Most steps return a boolean, and setCallback attaches an AnimationCallback, which declares no
 * methods.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 拍照动画
 */
public interface TakePicAnimator {

    boolean prepare(AnimationParams params);

    boolean startAnimation(@NonNull FrameLayout viewGroup, @NonNull int[] coordinate, @NonNull ImageView maskView, @Nullable PreviewConfigHolder.PreviewConfig previewConfig);

    boolean animateBitmap(Bitmap bitmap, String savePath, float[] points);

    boolean start();

    void stop();

    void release();

    void setCallback(AnimationCallback callback);

    View getAnimationView();

    interface AnimationCallback {

    }

    /**
     * A plain holder for the arrays passed to prepare; either field is null until set.
     */
    class AnimationParams {

        public AnimationCoords params;

        public TargetMargin targetMargin;

    }

    /**
     * Margins of the animation's target area, in the order left, top, right, bottom.
     */
    class TargetMargin {

        public int[] margins;

    }

    class AnimationCoords {

        public int[] coords;

    }


}
