package ocrtask;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import app.context2.Logger2;

/**
 * Writes the bitmap as PNG to the given path, creating its folder, then runs the callback. The
 * callback runs even when writing failed; it checks the file itself.
 */
public final class ImgSaveRunnable implements Runnable {
    public final Bitmap bitmap;
    public final String path;
    public final Runnable callback;

    public ImgSaveRunnable(Bitmap bitmap, String path, Runnable callback) {
        this.bitmap = bitmap;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        if (callback != null) {
            callback.run();
        }
    }
}
