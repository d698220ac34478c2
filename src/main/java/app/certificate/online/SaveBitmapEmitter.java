/*
 * Makes one bitmap the preview, thumbnail and original of the certificate params, then emits the
 * params model and completes.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final
class SaveBitmapEmitter
        implements ObservableOnSubscribe {

    public final BaseCertificateProcessor task;

    public final Bitmap bitmap;

    public SaveBitmapEmitter(BaseCertificateProcessor task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ObservableEmitter e) {
        BaseCertificateProcessor task = this.task;
        Bitmap saved = this.bitmap;
        // All three bitmaps are set before onNext, so a subscriber receiving the params already
        // sees them in place.
        task.certificateParams.setPreviewBitmap(saved);

        task.certificateParams.setThumbnailBitmap(saved);
        task.certificateParams.setOriginalBitmap(saved);
        e.onNext(task.certificateParams);
        e.onComplete();
    }
}
