package app.camera.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the study camera tabs; tab switches are posted to it (and removed again) on the looper
 * it was made on.
 */
public class StudyTabHandler extends Handler {
    public StudyTabHandler(Looper looper) {
        super(looper);
    }
}
