/*
 * Starts engine setup on subscribe. If the face detection module is not ready, it errors at once
 * with get_manifest_fail. Otherwise it sets the task's processing flag and preloads the face
 * detection and matting modules, passing the emitter to ExecutorInitListener to signal the
 * outcome. InitFailureConsumer and ReadyCompletionAction are the types here that reset that flag
 * to false.
 */
package app.certificate.online;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.LinkedList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ModulePreloadSubscriber implements ObservableOnSubscribe {
    public final CertificateMattingTask task;

    public ModulePreloadSubscriber(final CertificateMattingTask task) {
        this.task = task;
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) {
        if (!WalleServiceProxy.getInstance().moduleReady("quarkit_face_detection")) {
            emitter.onError(new Throwable("get_manifest_fail"));
        } else {
            ULog.i("Certificate-online", "module.moduleReady() = true ： 开始初始executor");
            final LinkedList<String> modulesToPreLoad = new LinkedList<>();
            modulesToPreLoad.add("quarkit_face_detection");
            modulesToPreLoad.add("quarkit_matting");
            task.processing = true;
            WalleServiceProxy.getInstance().preLoadMNNCVTask(modulesToPreLoad, new ExecutorInitListener(task, emitter));
        }
    }
}
