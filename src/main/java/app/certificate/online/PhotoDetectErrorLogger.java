package app.certificate.online;

import android.util.Log;

import rxfunction.Consumer2;

/**
 * Only logs the resize or face detection failure; the throwable itself is discarded.
 */
public final class PhotoDetectErrorLogger implements Consumer2<Throwable> {

    @Override
    public final void accept(Throwable e) {
        Log.e("CertNOnlineTask", "resize图片/人脸检测：失败");
    }
}
