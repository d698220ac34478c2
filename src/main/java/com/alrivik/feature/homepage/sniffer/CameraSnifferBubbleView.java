/*
 * Shows a rounded thumbnail of an image file inside a bubble. The constructor inflates the layout
 * and, when the image view is found, makes it a 55.7dp square with 8dp corners inside a light grey
 * rounded frame. `loadImage` records the path and loads the file through Glide into that view. It
 * hands the request's start time to a success or failure task on `ThreadManager`, and calls
 * `onLoaded` only when a bitmap arrives.
 */
package com.alrivik.feature.homepage.sniffer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.sniffer.FailedLoadTask;
import app.sniffer.SuccessLoadTask;
import ui.drawable.ShapeDrawables;

public class CameraSnifferBubbleView extends ConstraintLayout {
    private RoundedImageView recentImage;
    private String filePath;

    public CameraSnifferBubbleView(@NonNull Context context) {
        super(context);
        View root = View.inflate(getContext(), R.layout.camera_sniffer_photo, this);
        recentImage = root.findViewById(R.id.ri_camera_recent_img);
        // If the layout has no view with this id, all styling is skipped and `loadImage` later
        // returns without loading anything.
        if (recentImage != null) {
            // 调整大小
            final int imageSize = ResourceUtil.dpToPx(55.7f);
            // 设置圆角半径
            recentImage.setCornerRadius(ResourceUtil.dpToPx(8f));
            // This cast requires the image's parent in the layout to be a `FrameLayout`; any other
            // parent type throws `ClassCastException` here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recentImage.getLayoutParams();
            layoutParams.height = imageSize;
            layoutParams.width = imageSize;
            recentImage.setLayoutParams(layoutParams);

            // The 2dp padding on the surrounding frame leaves a thin ring of its grey rounded
            // background visible around the image.
            int padding = ResourceUtil.dpToPx(2f);
            View flImage = root.findViewById(R.id.fl_recent_image);
            flImage.setPadding(padding, padding, padding, padding);
            flImage.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#EBEBEB"), 10f));
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns early with no callback when the image view is missing. `onLoaded` is only ever
     * called with `true`, on success, and never on failure.
     */
    public void loadImage(@NonNull String path, ValueCallback<Boolean> onLoaded) {
        if (recentImage == null) {
            return;
        }
        // The path is stored before the request starts, so `getFilePath` reports the last
        // requested path even if that load later fails.
        filePath = path;
        // The timestamp is taken before the request is built, so the tasks receive a start time
        // that covers the whole Glide load.
        long startTime = System.currentTimeMillis();
        // With `DiskCacheStrategy.NONE`, Glide writes nothing to its disk cache, so each call
        // decodes the file again and picks up any changes to it.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop();
        // The request is bound to the application context rather than to this view's context, so
        // it is not tied to an activity's lifecycle.
        Glide.with(AppContextHolder.getContext()).asBitmap()
                .apply(requestOptions)
                .load(filePath)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        ThreadManager.execute(new FailedLoadTask(startTime));
                        // Returning false lets Glide continue its normal failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        ThreadManager.execute(new SuccessLoadTask(startTime));
                        if (onLoaded != null) {
                            onLoaded.onReceiveValue(true);
                        }
                        // Returning false lets Glide still put the bitmap into `recentImage`;
                        // `onLoaded` fires just before that happens.
                        return false;
                    }
                })
                .into(recentImage);
    }
}
