/*
 * Wraps one call to the presenter's getClothesBitmap, with the given filter effect and clothes
 * model, as an RxJava observable source; each subscription runs the call on the subscribing
 * thread, emits its single bitmap and then completes.
 */
package app.certificate.online;

import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class CertificateDataSource implements ObservableOnSubscribe {
    public final CertBaseTask presenter;
    public final FilterEffect filterEffect;
    public final ClothesModel clothesModel;

    public CertificateDataSource(CertBaseTask presenter, FilterEffect filterEffect, ClothesModel clothesModel) {
        this.presenter = presenter;
        this.filterEffect = filterEffect;
        this.clothesModel = clothesModel;
    }

    @Override // rx.EmitterSource2
    public final void subscribe(ObservableEmitter emitter) {
        emitter.onNext(this.presenter.getClothesBitmap(this.filterEffect, this.clothesModel));
        emitter.onComplete();
    }
}
