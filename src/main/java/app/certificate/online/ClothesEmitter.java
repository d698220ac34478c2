/*
 * Renders the clothes bitmap for the given effect and clothes model, emits it once and completes.
 * It leaves the certificate params untouched, whereas ClothesEffectEmitter and DressEffectEmitter
 * also store the result.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final
class ClothesEmitter
        implements ObservableOnSubscribe {

    public final CertBaseTask task;

    public final FilterEffect effect;

    public final ClothesModel clothes;

    public ClothesEmitter(CertBaseTask task, FilterEffect eff, ClothesModel clothes) {
        this.task = task;
        this.effect = eff;
        this.clothes = clothes;
    }

    @Override
    public final void subscribe(ObservableEmitter e) {
        Bitmap bmp = this.task.getClothesBitmap(this.effect, this.clothes);
        e.onNext(bmp);
        e.onComplete();
    }
}
