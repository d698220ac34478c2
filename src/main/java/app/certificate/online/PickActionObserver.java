package app.certificate.online;

import android.graphics.Bitmap;

import app.camera.request.FilterUploadNode2;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The remote matting of CertificateMattingTask, as CertOnlineTask.runRemoteMatting does it: the
 * request node packs the bitmap, the upload node sends it, OnlineMattingNode reads the matting
 * result into the model, and CertificateOnlineCallback emits the task's params (or the error).
 */
final class PickActionObserver implements ObservableOnSubscribe {
    final CertificateMattingTask task;
    final Bitmap bitmap;
    final String taskName;

    PickActionObserver(CertificateMattingTask task, Bitmap bitmap, String taskName) {
        this.task = task;
        this.bitmap = bitmap;
        this.taskName = taskName;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        final ProcessChainBuilder chainBuilder = ProcessChainBuilder.fromNode((IProcessNode) new PortraitMattingNode("matting_param", bitmap, taskName))
                .then(new FilterUploadNode2<>())
                .then(new OnlineMattingNode("matting_mix", true));

        PaperNodeTask nodeTask = new PaperNodeTask(chainBuilder);
        nodeTask.withBizName(NorsaNixID.CERTIFICATE.getUniqueTabId());
        nodeTask.withTag("matting_online");
        nodeTask.addListener(new CertificateOnlineCallback(task, emitter));
        CertificateImageInfo imageInfo = new CertificateImageInfo();
        imageInfo.setCertificateModel(task.certificateParams);
        if (task.taskManager == null) {
            task.taskManager = new PaperTaskManager.Builder2<CertificateImageInfo>().build();
        }
        task.taskManager.addTask(imageInfo, nodeTask);
    }
}
