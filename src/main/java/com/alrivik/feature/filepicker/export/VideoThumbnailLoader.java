/*
 * Loads MediaStore video thumbnails into an ImageView off the main thread, using the view's tag to
 * record which video id it should show. A light grey placeholder covers the wait and any missing
 * thumbnail. A result that arrives after the view was rebound to another id is dropped.
 */
package com.alrivik.feature.filepicker.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.uc.framework.resources.SolidColorDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

public class VideoThumbnailLoader {
    /**
     * Created on first use, then shared by every decode.
     */
    private static BitmapFactory.Options decodeOptions;

    static BitmapFactory.Options getDecodeOptions() {
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inDither = true;
            decodeOptions.inSampleSize = 1;
            // RGB_565 at full sample size uses two bytes per pixel and has no alpha.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return decodeOptions;
    }

    public static void loadThumbnail(final int videoId, final ImageView view) {
        // The placeholder is set only when the view had no id or a different one, so rebinding the
        // same id keeps the image already shown.
        if (view.getTag() == null || !(view.getTag() instanceof Integer)) {
            view.setImageDrawable(new SolidColorDrawable(Color.rgb(238, 238, 238)));
        } else if (videoId != (Integer) view.getTag()) {
            view.setImageDrawable(new SolidColorDrawable(Color.rgb(238, 238, 238)));
        }
        view.setTag(videoId);
        // Decode in the background, then apply it only if the view still shows this video
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
                        AppContextHolder.getContentResolver(), videoId, 1, getDecodeOptions());
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        // If the view is bound to id 5 and then to 7 before 5's decode ends, the
                        // tag reads 7 here, so 5's bitmap is discarded.
                        if (videoId == (Integer) view.getTag()) {
                            if (thumbnail == null) {
                                view.setImageDrawable(new SolidColorDrawable(Color.rgb(238, 238, 238)));
                            } else {
                                view.setImageBitmap(thumbnail);
                            }
                        }
                    }
                });
            }
        });
    }
}
