/*
 * Decides what a tap on a grid item does, based on the window config's selectMode. In mode 1, a
 * Video in a video-only grid (selectMediaType 1) opens the video preview page; any other item
 * opens the image preview at its index in the loaded media list and reports a click event. In mode
 * 0, the item is checked against the config's duration and size limits. It is then either selected
 * at once, which completes the session, or rejected with a size toast. Other modes and a null
 * image do nothing.
 */
package com.uc.lamy.selector;

import android.content.Context;
import android.os.Bundle;

import com.bririlin.browser.R;
import com.uc.lamy.ImageSelectorLauncher;
import com.uc.lamy.base.ContextHolder;
import com.uc.lamy.base.PageRegistry;
import com.uc.lamy.model.MediaLoadManager;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;

import app.image.PhotoSelectStats;
import app.image.ResourceUtils;
import app.image.ImageDisplayHelper;
import app.media.helper.ToastUtils;
import app.search.spi.ActivityLauncher;
import app.search.spi.ServiceRegistry;

import java.util.HashMap;
import java.util.List;

class ImageClickTask implements Runnable {
    final GridWindowCallback callback;
    final Image image;

    ImageClickTask(GridWindowCallback callback, Image image) {
        this.callback = callback;
        this.image = image;
    }

    @Override
    public void run() {
        GridWindowCallback gridCallback = this.callback;
        int selectMode = gridCallback.window.config.selectMode;
        if (image != null) {
            // This is the loaded list for the configured media type. indexOf on it gives the
            // preview's start position, or -1 if the tapped item is not in it.
            List<Image> medias = MediaLoadManager.getInstance().getMedias(callback.window.config.selectMediaType);
            if (selectMode == 1) {
                MultiImageSelectorWindow window = callback.window;
                // This branch applies only when the grid is video-only and the item is a Video. A
                // Video in a mixed grid falls through to the image preview below.
                if (window.config.selectMediaType == 1 && (this.image instanceof Video)) {
                    String videoPath = this.image.path;
                    Context context = window.getContext();

                    // The preview page opens only if an image picker is registered,
                    // ImageDisplayHelper is not busy and an activity launcher exists. Otherwise
                    // the tap is dropped, and the method still returns without reaching the image
                    // preview.
                    if (ServiceRegistry.getInstance().getImagePicker() != null) {
                        if (!ImageDisplayHelper.isBusy()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("video_path ", videoPath);
                            int pageType = PageRegistry.NONE;
                            ActivityLauncher activityLauncher = ServiceRegistry.getInstance().getActivityLauncher();
                            if (activityLauncher != null) {
                                activityLauncher.launch(context, "page_video_preview", bundle);
                            }
                        }
                    }
                    return;
                }
                int imageIndex = medias.indexOf(this.image);
                ImageSelectorLauncher instance = ImageSelectorLauncher.getInstance();
                Context context = window.getContext();
                String str = callback.window.selectId;
                // Example: tapping the third entry of the media list gives imageIndex 2 as the
                // preview's starting position.
                instance.openPreview(context, str, 1, imageIndex, null);
                HashMap<String, String> data = new HashMap<>();
                data.put("photo_click", "");
                PhotoSelectStats.reportEvent("photo_click", data);
                return;
            }
            if (selectMode == 0) {
                LamyImageSelectorConfig config = callback.window.config;
                // An item passes unless one of the limits below rejects it; a null config also
                // rejects it.
                boolean valid = true;
                if (config == null) {
                    valid = false;
                } else {
                    if (image instanceof Video) {
                        long duration = ((Video) this.image).duration;
                        // Both video bounds are exclusive. With videoMinDuration 3000 and
                        // videoMaxDuration 60000, durations of exactly 3000 and 60000 are
                        // rejected, while 3001 passes.
                        if (duration <= config.videoMinDuration || duration >= config.videoMaxDuration) {
                            valid = false;
                        }
                    } else if (this.image.isAnimate()) {
                        // Animated images use gifMaxSize unless it is left at Integer.MAX_VALUE,
                        // in which case picMaxSize applies. Example: gifMaxSize MAX_VALUE with
                        // picMaxSize 5000 rejects an animated image of size 5000.
                        int maxAnimateSize = callback.window.config.gifMaxSize != Integer.MAX_VALUE ? callback.window.config.gifMaxSize : callback.window.config.picMaxSize;
                        if (this.image.size >= maxAnimateSize) {
                            valid = false;
                        }
                    } else if (this.image.size >= callback.window.config.picMaxSize) {
                        valid = false;
                    }
                }

                if (valid) {
                    callback.window.selectImage(this.image);
                } else {
                    // Every rejection shows the same size toast, including a video outside its
                    // duration range.
                    Context ctx = ContextHolder.getContext();
                    String message = ResourceUtils.getStringById(R.string.max_file_size_toast);
                    ToastUtils.show(ctx, message);
                }
            }
        }
    }
}
