/*
 * On subscribe, checks that the face detection module is ready and errors with get_manifest_fail
 * if not. Otherwise it marks the task as processing and preloads that single executor;
 * ExecutorInitCallback drives the emitter from then on.
 */
package app.certificate.online;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.LinkedList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ModuleLoadTask
        implements ObservableOnSubscribe {
    public final CertOnlineTask task;

    public ModuleLoadTask(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        CertOnlineTask task = this.task;
        task.getClass();
        WalleServiceProxy walleService = WalleServiceProxy.getInstance();
        boolean flag = walleService.moduleReady("quarkit_face_detection");
        if (!flag) {
            emitter.onError(new Throwable("get_manifest_fail"));
        } else {
            ULog.i("CertNOnlineTask", "module.moduleReady() = true \uff1a \u5f00\u59cb\u521d\u59cbexecutor");
            LinkedList<String> executorList = new LinkedList<>();
            executorList.add("quarkit_face_detection");
            // Set before preload starts; ReleaseOnError clears it again on failure.
            task.processing = true;
            WalleServiceProxy.getInstance()
                    .preLoadMNNCVTask(executorList, new ExecutorInitCallback(task, emitter));
        }
    }
}
