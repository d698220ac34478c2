/*
 * Renders the clothes bitmap for an effect, stores it as the thumbnail, and emits it once before
 * completing.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final
class ClothesEffectEmitter
        implements ObservableOnSubscribe {

    public final CertBaseTask task;

    public final FilterEffect effect;

    public final ClothesModel clothes;

    public ClothesEffectEmitter(CertBaseTask task, FilterEffect eff, ClothesModel clothes) {
        this.task = task;
        this.effect = eff;
        this.clothes = clothes;
    }

    @Override
    public final void subscribe(ObservableEmitter e) {
        Bitmap bmp = this.task.getClothesBitmap(this.effect, this.clothes);
        BaseCertificateProcessor proc = this.task;
        proc.certificateParams.setThumbnailBitmap(bmp);
        // Unlike DressEffectEmitter, this resets the original to the preview rather than the
        // rendered clothes bitmap, so later steps that read the original start from the preview.
        proc.certificateParams.setOriginalBitmap(proc.certificateParams.getPreviewBitmap());
        e.onNext(bmp);
        e.onComplete();
    }
}
