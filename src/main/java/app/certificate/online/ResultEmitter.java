/*
 * On subscription, crops the owner's portrait bitmaps, then emits the owner's certificate params
 * once and completes; an exception while cropping ends the stream with onError.
 */
package app.certificate.online;

public final class ResultEmitter implements io.reactivex.ObservableOnSubscribe {
    public final CertOnlineTask owner;

    public ResultEmitter(CertOnlineTask owner) {
        this.owner = owner;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        CertOnlineTask certOnlineTask = this.owner;
        certOnlineTask.cropPortraitBitmaps();
        emitter.onNext(certOnlineTask.certificateParams);
        emitter.onComplete();
    }
}
