/*
 * RxJava mapping step that returns its Bitmap unchanged. Before that, it writes the bitmap as a
 * full-quality JPEG to a fixed sdcard path when the camera_config_2_save_doc_detect_img setting
 * flag is on; the flag defaults to off.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.utils.ImageSaver;

import io.reactivex.functions.Function;

public final class DebugSaveBitmapFunction implements Function {
    @Override
    public Object apply(Object arg) {
        Bitmap input = (Bitmap) arg;
        if (SettingFlags.getBoolean("camera_config_2_save_doc_detect_img", false)) {
            String outputPath = "/sdcard/doc_detect_test//image_correct_out.jpg";
            ImageSaver.saveJpeg(input, outputPath, 1.0F);
        }
        return input;
    }
}
