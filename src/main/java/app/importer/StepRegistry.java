/*
 * Builds ordered lists of CaseProcessor steps in the constructor, grouped as preprocess, export
 * and render, and leaves the post list empty. Callers read the groups through getters that hand
 * out the live lists, so anything they add is also released by releaseAll(), which calls release()
 * on every step in one pass. ImportListener, nested here, is the callback contract that
 * ImportFilesTask reports through.
 */
package app.importer;

import app.export.ExportPayload;
import app.paper.split.JpegSplitContinuePresenter;
import app.paper.split.SplitAllPagesAction;
import app.paper.split.SplitDeleteReplaceAction;
import app.paper.split.SplitUndoAction;
import app.paper.split.SplitUndoPresenter;
import app.study.batch.BatchFilterProcessor;
import app.study.batch.CloseAutoCropAction;
import app.study.batch.ExportActionBaseAlt;
import app.study.batch.ExportFilterEditTask;
import app.study.batch.FilterCleanupExportTask;
import app.study.batch.MultiSelectWatermarkAction;
import app.study.batch.ReopenAutoCropTask;

import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;

import transform.AnchorDelayRunnable;
import transform.TransformListener;

import java.util.ArrayList;
import java.util.List;

public class StepRegistry {
    /**
     * Each list keeps the insertion order from the constructor, and callers iterating a group see
     * its steps in that order.
     */
    private final List<CaseProcessor> preprocessSteps = new ArrayList<>();
    /**
     * Nothing adds to postSteps here; it is only non-empty if a caller adds to it through
     * getPostSteps().
     */
    private final List<CaseProcessor> postSteps = new ArrayList<>();
    private final List<CaseProcessor> renderSteps = new ArrayList<>();
    private final List<CaseProcessor> exportSteps = new ArrayList<>();

    public StepRegistry() {
        preprocessSteps.add(new FilterCleanupExportTask());
        preprocessSteps.add(new MultiSelectWatermarkAction());
        preprocessSteps.add(new BatchFilterProcessor());
        preprocessSteps.add(new ExportActionBaseAlt());
        preprocessSteps.add(new ExportFilterEditTask());
        preprocessSteps.add(new CloseAutoCropAction());
        preprocessSteps.add(new ReopenAutoCropTask());

        exportSteps.add(new TransformListener());
        exportSteps.add(new AnchorDelayRunnable());

        renderSteps.add(new SplitAllPagesAction());
        renderSteps.add(new SplitUndoAction());
        renderSteps.add(new SplitUndoPresenter());
        renderSteps.add(new SplitDeleteReplaceAction());
        renderSteps.add(new JpegSplitContinuePresenter());
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it affect releaseAll().
     */
    public List<CaseProcessor> getPreprocessSteps() {
        return preprocessSteps;
    }

    public List<CaseProcessor> getPostSteps() {
        return postSteps;
    }

    public List<CaseProcessor> getRenderSteps() {
        return renderSteps;
    }

    public List<CaseProcessor> getExportSteps() {
        return exportSteps;
    }

    /**
     * Releases the preprocess, export, post and render steps.
     */
    public void releaseAll() {
        // Collecting into one list first fixes the release sequence across groups without changing
        // the groups themselves.
        List<CaseProcessor> all = new ArrayList<>();
        all.addAll(preprocessSteps);
        all.addAll(exportSteps);
        all.addAll(postSteps);
        all.addAll(renderSteps);

        // release() is not guarded: an exception from one step stops the remaining ones. Because
        // the lists are not cleared, a second call releases the same instances again.
        for (CaseProcessor step : all) {
            step.release();
        }
    }

    /**
     * onProgress receives the one-based count of items handled so far and a total; onResult is
     * delivered once when the work ends, whether it succeeded or failed.
     */
    public interface ImportListener {
        void onProgress(int index, int total, Object data);

        void onResult(ExportPayload result);
    }
}
