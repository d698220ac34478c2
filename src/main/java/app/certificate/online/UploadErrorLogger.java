/*
 * Logs an upload failure with the throwable's message under the ALTask tag and does not rethrow.
 */
package app.certificate.online;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class UploadErrorLogger
        implements Consumer {
    @Override
    public final void accept(Object object) {
        Throwable throwable = (Throwable) object;
        Log.e("ALTask", "图片上传OSS失败" + throwable.getMessage());
    }
}
