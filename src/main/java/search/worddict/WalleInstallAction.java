package search.worddict;

import com.uc.sdk.ulog.ULog;

import walle.WalleHelper;

import rx.Emitter2;
import rx.ObservableSource;

/**
 * First step of the walle chain; emits TRUE when the module install succeeds and an error
 * otherwise.
 */
public final class WalleInstallAction implements ObservableSource {
    public final ModelDownloadHelper.StepListener listener;

    public WalleInstallAction(ModelDownloadHelper.StepListener listener) {
        this.listener = listener;
    }

    @Override
    public final void subscribe(Emitter2 emitter) {
        ULog.i("WordRetrieval", "install walle module");
        WalleHelper.installModule(new InstallFinishListener(emitter), false);
    }
}
