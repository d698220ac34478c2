/*
 * Abstracts image loading into ImageView targets, with loading and failure drawables and a sync or
 * async flag. Variants cover rounded images with a pixel border value and per-view cancellation,
 * while pause and resume act on all tasks.
 */
package com.alrivik.feature.evvevel.push.api.callback;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IAlohaImageLoader {
    /** 暂停加载图片任务*/
    void pause();

    /** 恢复加载图片任务*/
    void resume();

    /** 加载图片*/
    void displayImage(String url, String msgId, ImageView target, Drawable loading, Drawable fail, boolean async);

    /** 取消加载图片*/
    void cancelDisplayTask(ImageView imageView);

    /** 加载圆角图片*/
    void displayRoundedImage(String url, String msgId, ImageView target, Drawable loading, Drawable fail, boolean async, int borderPx);
}
