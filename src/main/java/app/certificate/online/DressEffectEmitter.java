/*
 * Renders the clothes bitmap for an effect and makes it both the thumbnail and the original on the
 * certificate params, then emits it once and completes.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final
class DressEffectEmitter
        implements ObservableOnSubscribe {

    public final CertBaseTask task;

    public final FilterEffect effect;

    public final ClothesModel clothes;

    public DressEffectEmitter(CertBaseTask task, FilterEffect eff, ClothesModel clothes) {
        this.task = task;
        this.effect = eff;
        this.clothes = clothes;
    }

    @Override
    public final void subscribe(ObservableEmitter e) {
        Bitmap bmp = this.task.getClothesBitmap(this.effect, this.clothes);
        BaseCertificateProcessor proc = this.task;
        proc.certificateParams.setThumbnailBitmap(bmp);

        // Setting the original too means later reads of getOriginalBitmap see the dressed image,
        // whereas ClothesEffectEmitter resets the original to the preview.
        proc.certificateParams.setOriginalBitmap(bmp);
        e.onNext(bmp);
        e.onComplete();
    }
}
