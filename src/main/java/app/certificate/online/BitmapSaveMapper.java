/*
 * Stores the incoming bitmap as both the thumbnail and the original on the task's certificate
 * params. It then re-emits the same bitmap wrapped in an Observable, so the class fits into a
 * flatMap.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final
class BitmapSaveMapper
        implements Function {

    public final CertOnlineTask task;

    public BitmapSaveMapper(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object input) {
        Bitmap bmp = (Bitmap) input;
        CertOnlineTask task = this.task;
        task.certificateParams.setThumbnailBitmap(bmp);
        task.certificateParams.setOriginalBitmap(bmp);
        return Observable.just(bmp);
    }
}
