/*
 * Acts as the source of an RxJava Observable: each subscription builds a fresh four-stage chain
 * and hands it to a new PaperTaskManager. Data flows from CacheWriteNode, which wraps pageId as a
 * cached image, to ResultNode, which builds a PaperInfo, then through FilterUploadNode2 and into
 * PairEmitNode, which emits the JSON and url pair. The subscriber's emitter is shared by
 * PairEmitNode for the result and by TaskCallback, which turns any failed node into an error.
 */
package paper.task;

import android.util.Pair;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;

import app.camera.request.FilterUploadNode2;
import app.study.imagemodel.OcrImageInfo;

import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Builds the node chain for a cached image and hands it to the paper task manager.
 */
public final class PaperTaskRunner implements ObservableOnSubscribe<Pair<String, String>> {

    public final EmptyHolder source;
    public final String pageId;
    public final UniversalResultViewModel result;
    public final String name;
    public final HashMap extras;

    public PaperTaskRunner(final EmptyHolder source, final String pageId, final UniversalResultViewModel result,
                           final String name, final HashMap extras) {
        this.source = source;
        this.pageId = pageId;
        this.result = result;
        this.name = name;
        this.extras = extras;
    }

    @Override
    public final void subscribe(ObservableEmitter<Pair<String, String>> emitter) {
        UniversalResultViewModel uriVm = result;
        String scenesName = this.name;
        HashMap extraGuide = this.extras;
        EmptyHolder cope = source;
        OcrImageInfo fir = new OcrImageInfo();

        ProcessChainBuilder builder = ProcessChainBuilder.fromNode(new CacheWriteNode(cope, "", this.pageId));
        // The scene name fills ResultNode's pageId slot, while this.pageId goes to CacheWriteNode
        // as the file path.
        builder.then(new ResultNode(cope, "", uriVm, scenesName, extraGuide)).then(new FilterUploadNode2<>())
                 .then(new PairEmitNode(cope, "", uriVm, emitter));

        PaperTaskManager paperTaskManager = new PaperTaskManager<>();
        PaperNodeTask nodeTask = new PaperNodeTask(builder);
        nodeTask.withTag("common");
        nodeTask.withBizName("common");
        // A failing node ends the subscription with an error through this listener.
        nodeTask.addListener(new TaskCallback(emitter));

        paperTaskManager.addTask(fir, nodeTask);
    }
}
