/*
 * Encodes an incoming bitmap as JPEG, writes the bytes to a path taken from the shared temporary
 * saver, and returns that file's absolute path, so later string-based steps can use the image.
 */
package app.study.remover;

import android.graphics.Bitmap;

import app.asset2.AssetImageLoader;
import app.image3.ImageCompressor2;
import com.alrivik.brivanix.utils.TempImageSaver;

import java.io.File;

import functional.Function2;
import app.fileio2.FileUtils2;

public final class BitmapToFileFunction implements Function2 {
    @Override
    public final Object apply(Object input) {
        Bitmap bitmap = (Bitmap) input;
        int quality = AssetImageLoader.IMAGE_QUALITY;
        byte[] bytes = ImageCompressor2.compressJpeg(bitmap, 1.0F, true);
        TempImageSaver saver = TempImageSaver.getInstance("common");
        File file = new File(saver.generatePath());
        FileUtils2.writeBytes(file, bytes, 0, bytes.length);
        // The string result matches what ImageCacheWriter takes as input.
        return file.getAbsolutePath();
    }
}
