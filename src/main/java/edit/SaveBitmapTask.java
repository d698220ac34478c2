/*
 * Runnable that writes the bitmap to the path with ProImageUtils at factor 0.9 and then runs the
 * completion action.
 */
package edit;

import android.graphics.Bitmap;

import com.alrivik.brivanix.utils.ProImageUtils;

public final class SaveBitmapTask implements Runnable {
    public final Bitmap bitmap;
    public final String path;
    public final Runnable onDone;

    public SaveBitmapTask(Bitmap bitmap, String name, Runnable action) {
        this.bitmap = bitmap;
        path = name;
        onDone = action;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        String path = this.path;
        Runnable onDone = this.onDone;
        try {
            // onDone runs whether the save succeeds or throws. The caller learns that the task has
            // finished, but not whether the file was written, and the exception is dropped.
            ProImageUtils.saveCompressedToPath(bitmap, path, 0.9f);
            onDone.run();
        } catch (Exception e) {
            onDone.run();
        }
    }
}
