/*
 * Shows a gallery as a full-screen overlay window. run builds layout parameters sized to the
 * screen, adds a FlowImageViewer through WmUtil and loads the first item's picture URL.
 * FlowWindowJsApi posts this task with the GalleryParams it parsed from the page.
 */
package com.alrivik.feature.answer;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import app.context2.AppContextHolder;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.answer.view.FlowImageViewer;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryParams;
import com.xfw.windowmanager.WmUtil;

import java.util.List;

/**
 * 以悬浮窗方式显示图片浏览器
 */
public final class ImageViewerShowTask implements Runnable {

    /**
     * Set once in the constructor and only read in run.
     */
    public final GalleryParams gallery;

    public ImageViewerShowTask(GalleryParams galleryPreview) {
        gallery = galleryPreview;
    }

    @Override
    public final void run() {
        int maxHeight = AnswerAssistManager.maxHeight;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // The flags let the window cover the whole screen and extend past screen limits.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window pass to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY. Older versions use
        // TYPE_SYSTEM_ALERT, and both types require overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The window is sized to the full screen height and width, anchored at the top centre with
        // no offset.
        layoutParams.height = ScreenMetrics.INSTANCE.getScreenHeight();
        layoutParams.width = ScreenMetrics.INSTANCE.getScreenWidth();
        // TRANSLUCENT lets transparent areas of the viewer show what is underneath.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The viewer is built on the application context because the overlay is not tied to any
        // activity.
        FlowImageViewer viewer = new FlowImageViewer(AppContextHolder.getAppContext());
        WmUtil.addView(viewer, layoutParams);
        List<GalleryItem> items = gallery.getItems();
        // Only item 0 is loaded. A null or empty list leaves the viewer added but with no image.
        if (items != null && !items.isEmpty()) {
            // 显示第一张图片
            viewer.setImageUrl(items.get(0).getPicUrl());
        }
    }

}
