/*
 * Logs a fixed error line for a failed resize or face-detection step; the throwable's details are
 * not logged.
 */
package app.certificate.online;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class PhotoDetectErrorLogger implements Consumer<Throwable> {

    @Override
    public final void accept(Throwable e) {
        Log.e("CertNOnlineTask", "resize图片/人脸检测：失败");
    }
}
