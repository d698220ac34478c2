/*
 * Processing node that loads a paper image from its cache id and passes a crop-ready Pair to the
 * callback. It takes the PaperImageInfo from the node context's global and ignores its own input.
 */
package app.testpaper.node;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

public class TestPaperCacheCropNode extends IProcessNode {

    public TestPaperCacheCropNode() {
        super("TestPaperCacheCrop");
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext nodeContext, Object o, @NonNull @NotNull ResultCallback resultCallback) {
        PaperImageInfo data = (PaperImageInfo)nodeContext.global;
        // subscribeOn moves the chain onto ThreadManager's background executor. With no observeOn,
        // the result and failure callbacks run on whatever thread emits and are not switched back
        // to the caller's thread.
        Observable.just(data.originImageCacheId).subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false)).flatMap(new LoadPaperBitmap(data)).map(new BuildCropPair(data, resultCallback, nodeContext)).subscribe(new OnCropSuccess(resultCallback, nodeContext), new OnCropFailure(resultCallback, nodeContext));
    }
}
