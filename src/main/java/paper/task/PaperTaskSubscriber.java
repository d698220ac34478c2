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
 * The recognize-all run of a cached image: the PaperTaskRunner chain with ExtDataNode and
 * ExportNode in place of ResultNode and PairEmitNode, so the ext json and the cached url are
 * emitted and, when enabled, the image is saved to history once per shared SaveState.
 */
public final class PaperTaskSubscriber implements ObservableOnSubscribe<Pair<String, String>> {

    public final SaveState state;
    public final UniversalResultViewModel result;
    public final String pageId;
    public final String name;
    public final HashMap extras;
    public final boolean saveEnabled;

    public PaperTaskSubscriber(final SaveState state, final UniversalResultViewModel result, final String pageId,
                               final String name, final HashMap extras, final boolean saveEnabled) {
        this.state = state;
        this.result = result;
        this.pageId = pageId;
        this.name = name;
        this.extras = extras;
        this.saveEnabled = saveEnabled;
    }

    @Override
    public final void subscribe(ObservableEmitter<Pair<String, String>> emitter) {
        // The image info is the key the task manager files this task under, and the (empty) grade
        // source of ExtDataNode.
        OcrImageInfo source = new OcrImageInfo();
        // As in PaperTaskRunner, the scene name goes in as the PaperInfo's pageId.
        ProcessChainBuilder builder = ProcessChainBuilder.fromNode(new CacheWriteNode(new EmptyHolder(), "", this.pageId));
        builder.then(new ExtDataNode(state, "", source, name, extras)).then(new FilterUploadNode2<>())
                .then(new ExportNode(state, "", emitter, result, saveEnabled));

        PaperTaskManager paperTaskManager = new PaperTaskManager<>();
        PaperNodeTask nodeTask = new PaperNodeTask(builder);
        nodeTask.withTag("common");
        nodeTask.withBizName("common");
        // Failures are sent to the same emitter that ExportNode completes on success.
        nodeTask.addListener(new TaskCallback(emitter));

        paperTaskManager.addTask(source, nodeTask);
    }
}
