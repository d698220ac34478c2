/*
 * Turns the WalleHelper install result into an emission on the observable that WalleInstallAction
 * creates. Success emits TRUE so the next flatMap step runs, and failure emits an error carrying
 * the install message, which ends the chain.
 */
package search.worddict;

import com.uc.sdk.ulog.ULog;

import scan.wama.WalleHelper;

import io.reactivex.ObservableEmitter;

public final class InstallFinishListener implements WalleHelper.InstallCallback {
    public final ObservableEmitter emitter;

    public InstallFinishListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onInstallFinish(boolean success, int code, String msg) {
        ULog.i("WordRetrieval", "install walle finish "+success+";"+code+";"+msg);
        ObservableEmitter emitter = this.emitter;
        if(success) {
            emitter.onNext(Boolean.TRUE);
        }else {
            emitter.onError(new Throwable(msg));
        }
    }
}
