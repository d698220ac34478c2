/*
 * Writes a bitmap to the given path as JPEG at quality 100. The ShareSnapshot saved notice and a
 * success toast follow only when writing succeeds. Any exception while opening or writing is
 * caught and dropped, and nothing reports the failure.
 */
package share.snapshot;

import android.graphics.Bitmap;

import com.bririlin.browser.R;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.io2.IoUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class SaveAndShareTask implements Runnable {
    public final String filePath;
    public final Bitmap bitmap;

    public SaveAndShareTask(String filePath, Bitmap bitmap) {
        this.filePath = filePath;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        String path = this.filePath;
        Bitmap bitmap = this.bitmap;
        BufferedOutputStream bufferedOutputStream = null;
        // Becomes true only after compress returns true and flush completes; an exception from
        // flush leaves it false.
        boolean saved = false;
        try {
            // FileOutputStream creates or truncates the file; a missing parent directory throws
            // here, and nothing is announced.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(path)));
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream)) {
                bufferedOutputStream.flush();
                saved = true;
            }
        } catch (Exception unused) {
        } finally {
            // Runs before the notice, so the file is closed by the time it is announced; it
            // receives null when opening failed.
            IoUtils2.closeQuietly(bufferedOutputStream);
            // Runs in finally; the saved notice and the success toast appear only when writing
            // succeeded.
            if (saved) {
                ShareSnapshot.notifyImageSaved(path);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_save_success), 1);
            }
        }
    }
}
