/*
 * Submits the enhance chain when subscribed. It appends an "enhance_mix" node and an EnhanceNode
 * to the given chain, wraps the chain in a PaperNodeTask tagged with the certificate biz id and
 * taskTag, and submits it to the task manager. Results reach the emitter through
 * EnhanceResultCallback.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class EnhanceMixPublisher implements ObservableOnSubscribe {

    public final ProcessChainBuilder nodeChain;
    public final FilterEffect filter;
    public final ClothesModel clothes;
    public final String taskTag;
    public final CertBaseTask task;

    public EnhanceMixPublisher(CertBaseTask task, ProcessChainBuilder nodeChain, FilterEffect filter, ClothesModel clothes, String taskTag) {
        this.task = task;
        this.nodeChain = nodeChain;
        this.filter = filter;
        this.clothes = clothes;
        this.taskTag = taskTag;
    }


    @Override
    public final void subscribe(ObservableEmitter emitter) {
        CertBaseTask task = this.task;

        // Output caching is enabled on both appended nodes.
        IProcessNode<HashMap<String, Object>, Bitmap, CertificateImageInfo> mixNode = new EnhanceMixNode("enhance_mix", true)
                .setEnableCacheOutput(true);
        ProcessChainBuilder chain = nodeChain;
        // This appends to the builder passed in rather than to a copy. Each subscription therefore
        // adds two more nodes to the same chain.
        chain.then(mixNode).then(new EnhanceNode(task, "cache_image", this.filter, this.clothes).setEnableCacheOutput(true));
        PaperNodeTask paperTask = new PaperNodeTask(chain);
        paperTask.withBizName(NorsaNixID.CERTIFICATE.getUniqueTabId());
        paperTask.withTag(taskTag);
        // The listener links the paper task back to this emitter. Without it, nothing would be
        // emitted to subscribers.
        paperTask.addListener(new EnhanceResultCallback(task, emitter));

        // The submitted image info carries the task's certificate parameters as its model.
        CertificateImageInfo imageInfo = new CertificateImageInfo();
        imageInfo.setCertificateModel(task.certificateParams);
        // The task manager runs the chain with this image info.
        task.taskManager.submit(imageInfo, paperTask);
    }
}
