/*
 * Stores an incoming Bitmap as both the original and result bitmap of the view model's certificate
 * parameters, then re-emits the same Bitmap as a one-item Observable.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class BitmapResultMapper implements Function {
    public final CertBaseTask viewModel;

    public BitmapResultMapper(CertBaseTask viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CertBaseTask viewModel = this.viewModel;
        // Both fields receive the same Bitmap instance, so the result starts out identical to the
        // original.
        viewModel.certificateParams.setOriginalBitmap(bitmap);
        viewModel.certificateParams.setResultBitmap(bitmap);
        return Observable.just(bitmap);
    }
}
