package app.certificate.online;

public final class ResultEmitter implements mt1.n_2 {
    public final CertOnlineTask owner;

    public ResultEmitter(CertOnlineTask owner) {
        this.owner = owner;
    }

    /**
     * prepareModel must run before certificateParams is emitted, then the stream completes after a
     * single item.
     */
    @Override
    public final void a(mt1.m_2 emitter) {
        CertOnlineTask certOnlineTask = this.owner;
        certOnlineTask.prepareModel();
        emitter.onNext(certOnlineTask.certificateParams);
        emitter.onComplete();
    }
}
