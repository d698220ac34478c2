package search.worddict;

import com.uc.sdk.ulog.ULog;

import walle.WalleHelper;

import rx.Emitter;
import rx.Emitter2;

/**
 * Turns the walle install result into a stream event: TRUE on success, otherwise an error carrying
 * the install message.
 */
public final class InstallFinishListener implements WalleHelper.InstallCallback {
    public final Emitter2 emitter;

    public InstallFinishListener(Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onInstallFinish(boolean success, int code, String msg) {
        ULog.i("WordRetrieval", "install walle finish "+success+";"+code+";"+msg);
        Emitter emitter = this.emitter;
        if(success) {
            emitter.onNext(Boolean.TRUE);
        }else {
            emitter.onError(new Throwable(msg));
        }
    }
}
