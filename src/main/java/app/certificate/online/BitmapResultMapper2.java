/*
 * Stores an incoming Bitmap as the owner model's thumbnail and copies the model's preview bitmap
 * into its original-bitmap slot. It then returns a one-item Observable of the same bitmap, so it
 * can serve as a flatMap step.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final class BitmapResultMapper2 implements Function {
    public final CertBaseTask owner;
    public BitmapResultMapper2(CertBaseTask o) { owner = o; }

    @Override
    public final Object apply(Object o) {
        Bitmap b = (Bitmap) o;

        owner.certificateParams.setThumbnailBitmap(b);
        CertificateModel croppedBitmap = owner.certificateParams;
        croppedBitmap.setOriginalBitmap(croppedBitmap.getPreviewBitmap());

        return Observable.just(b);
    }
}
