/*
 * First step of the walle chain: on subscription it logs and starts WalleHelper's module install,
 * leaving InstallFinishListener to signal the emitter.
 */
package search.worddict;

import com.uc.sdk.ulog.ULog;

import scan.wama.WalleHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class WalleInstallAction implements ObservableOnSubscribe {
    public final ModelDownloadHelper.StepListener listener;

    public WalleInstallAction(ModelDownloadHelper.StepListener listener) {
        this.listener = listener;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        ULog.i("WordRetrieval", "install walle module");
        WalleHelper.installModule(new InstallFinishListener(emitter), false);
    }
}
