/*
 * Turns a replacement image into PNG files that an animation can load. renderBitmapToFile decodes
 * the source and draws it stretched onto a new ARGB_8888 bitmap of the requested size. For night
 * display it can darken the image to grey first. It then hands the bitmap to saveBitmapToFile,
 * which writes it over any existing target. Both methods report failure by returning false instead
 * of throwing.
 */
package doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import app.io2.IoUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.file2.FileUtils3;

/**
 * Simple Description: Manual 相关的 bitmap 处理工具
 */
public class DoodleBitmapUtils {

    /**
     * Writes the bitmap as a lossless PNG, creating parent directories and replacing any existing
     * file. Returns true only if compressing succeeds and the target file then exists; a missing
     * path returns false.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                FileUtils3.mkdirs(parentFile.getAbsolutePath());
            }
            FileUtils3.delete(file);
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 has no effect on PNG, which is lossless. The write counts as a success
            // only if compress reports success and the file is then present.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            boolean fileExist = compressed && file.exists();
            return fileExist;
        } catch (FileNotFoundException e) {
        } finally {
            // This runs on every path, including the early return of true, so the stream is
            // released whether or not compression worked.
            IoUtils2.closeQuietly(fileOutputStream);
        }
        return false;
    }

    public static boolean renderBitmapToFile(File sourceFile, File targetFile, int width, int height, boolean isNight) {
        try {
            Bitmap decodeFile = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
            if (decodeFile == null) {
                return false;
            }

            // 黑夜模式下需要展示出灰色
            final int KC_COLOR_GREY = 0xff888888;

            // A size of zero keeps the source's own dimension. For example, width 0 and height 200
            // with a 300x150 source gives a 300x200 bitmap, stretched vertically.
            if (height == 0) {
                height = decodeFile.getHeight();
            }
            if (width == 0) {
                width = decodeFile.getWidth();
            }
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(AppContextHolder.getResources(), decodeFile);
            if (isNight) {
                // LightingColorFilter multiplies each colour channel by the matching grey channel,
                // 0x88/0xFF or about 53 percent, so white 0xFFFFFF becomes 0x888888.
                bitmapDrawable.setColorFilter(new LightingColorFilter(KC_COLOR_GREY, 0));
            }
            bitmapDrawable.setBounds(0, 0, width, height);
            bitmapDrawable.draw(new Canvas(createBitmap));
            return saveBitmapToFile(createBitmap, targetFile);
        } catch (Exception e) {
            // Decode, draw and write errors are logged and turned into false, so callers only need
            // to check the return value.
            Logger2.error("", e);
            return false;
        }
    }
}
