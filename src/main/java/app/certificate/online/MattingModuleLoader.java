/*
 * Checks whether the "quarkit_matting" module is ready. If not, the stream fails with
 * "get_manifest_fail". Otherwise the task is marked as processing and the module is preloaded with
 * a CertWalleExecutorListener that holds the emitter and settles the outcome.
 */
package app.certificate.online;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.LinkedList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final
class MattingModuleLoader
        implements ObservableOnSubscribe {

    public final CertBaseTask task;

    public MattingModuleLoader(CertBaseTask task) {
        this.task = task;
    }

    @Override
    public final void subscribe(ObservableEmitter e) {
        CertBaseTask task = this.task;
        WalleServiceProxy proxy = WalleServiceProxy.getInstance();
        boolean ready = proxy.moduleReady("quarkit_matting");
        if (!ready) {
            e.onError(new Throwable("get_manifest_fail"));
        } else {
            // Set before the preload starts; ReadyConsumer and InitErrorConsumer both set it back
            // to false.
            task.processing = true;
            ULog.i("Certificate-Walle-Task", "module.moduleReady() = true ： 开始初始executor");
            LinkedList<String> modules = new LinkedList<>();
            modules.add("quarkit_matting");
            WalleServiceProxy p = WalleServiceProxy.getInstance();
            p.preLoadMNNCVTask(modules,
                    new CertWalleExecutorListener(task, e));
        }
    }
}
