/*
 * Runs a test case that imports images, starts splitting 2 s later, verifies the page groups when
 * splitting finishes, undoes the split and exports. start prepares the document and session, then
 * hands runSplitFlow to a ThreadManager worker. runSplitFlow imports synchronously and queues its
 * remaining steps on the inherited delayHandler. The steps are the delayed split start, a
 * listener-registration step, a DeferredCompletion that the split future completes, the undo on
 * the main-thread executor, and then the export. One ImportCache per run carries results between
 * the steps.
 */
package app.paper.split;

import androidx.annotation.NonNull;

import app.callback8.RequestRegistry;
import app.paper.result.PanelMode;
import app.study.batch.AbstractEditTask;
import app.importer.ImportCache;
import app.support.MainThreadExecutor;
import app.export.ResultExporter;
import app.export.ExportTask.ExportListener;
import scan.verify.GroupVerifier;
import scan.verify.ResultVerifier;
import scan.verify.TextReport;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.data.FinishStateController;
import com.alrivik.feature.study.edit.result.test.DelayActionHandler.DeferredCompletion;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.CaseExtras;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.CaseInfo;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ImportResult;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

//SPC2:多栏分割&撤销
public class SplitUndoAction extends AbstractEditTask {
    /**
     * Holds the case title and key; caseKey names the export subdirectory.
     */
    private final CaseInfo info = new CaseInfo("SPC2:多栏分割&撤销", "SPC2");
    /**
     * Assigned in start and read by the split-completion listener to supply the groups to the
     * verifier.
     */
    private RequestRegistry.Callbacks pageSource;

    public SplitUndoAction() {
        // The summary parts are concatenated without separators.
        info.summary = "场景：所有图支持双栏，所有成功";
        info.summary += "1.导入图片，等待2s，开启分栏";
        info.summary += "2.分栏完成后，撤销分栏";
    }

    @Override
    public void start(@NonNull CaseExtras extras, @NonNull ProcessListener view) {
        // These casts are unchecked; a null file list fails at files.size() in runSplitFlow.
        List files = (List) extras.values.get("import_files");
        String exportDir = (String) extras.values.get("export_dir");
        initDocument();
        EditSessionConfig session = documentModel.getConfig();
        // Batch mode and enabled are set before the active task's callbacks are read and the
        // updater is built.
        session.setBatch(true);
        session.setEnabled(true);
        pageSource = session.getActiveTask().callbacks;
        PageModelUpdater splitter = new PageModelUpdater(imageOperator, pageSource);

        // The flow runs off the calling thread because importFiles blocks inside it.
        ThreadManager.execute(() -> {
            runSplitFlow(this, exportDir, view, files, splitter);
        });
    }

    /**
     * Loads a ResultVerifier from the cache, exports into the case directory, and forwards every
     * progress and finish callback to the view.
     */
    private void exportPages(ImportCache results, String exportCacheDir, ProcessListener view) {
        ResultVerifier verifier = new ResultVerifier();
        verifier.applyConfig(results);
        ResultExporter exporter = new ResultExporter(imageOperator, exportCacheDir);
        exporter.export(verifier, new ExportListener() {
            @Override
            public void onProgress(int current, int total, String message, ImportResult result) {
                view.onProgress(current, total, message, result);
            }

            @Override
            public void onFinish(boolean success, String message) {
                view.onFinish(success, message);
            }
        });
    }

    @Override
    public @NonNull
    CaseInfo getInfo() {
        return info;
    }



    public static void runSplitFlow(SplitUndoAction caller, String exportDir, ProcessListener view, List files, PageModelUpdater splitter) {
        // For example, "out" with key SPC2 gives "out/SPC2".
        String dir = exportDir + "/" + caller.info.caseKey;
        view.onMessage("start process jpeg files:" + files.size());
        ImportCache results = new ImportCache();
        // The import is synchronous and records its results in the cache before any queued step
        // runs.
        splitter.importFiles(files, results);
        StartSplitForUndoTask startSplitForUndoTaskRunnable = new StartSplitForUndoTask(view, splitter, results);
        // The split start is queued with a 2000 ms delay on the shared executor service.
        caller.delayHandler.postDelayed(startSplitForUndoTaskRunnable, 2000L, ThreadManager.getExecutorService());
        DeferredCompletion latch = new DeferredCompletion();
        caller.delayHandler.postDelayed(() -> {
            FinishStateController splitState = caller.imageOperator.getDataSource(PanelMode.SPLIT, null);
            splitState.addListener(new SplitProgressReporterC(view));
            // This runs on the main thread when splitting completes. A non-null report signals
            // failure through onFinish(false, …), but the latch is still completed, so the undo
            // and export proceed.
            splitState.getFuture().addListener(() -> {
                view.onMessage("分栏完成");
                List<PaperPageModelInternal> internalPages = caller.imageOperator.getEditor().getPageStore().getPageModels();
                GroupVerifier verifier = new GroupVerifier();
                verifier.setGroups(caller.pageSource.listeners);
                TextReport report = verifier.verifyGroups(internalPages);
                if (report != null) {
                    view.onFinish(false, report.getContent());
                }
                latch.complete();
            }, MainThreadExecutor.getInstance());
        }, 0L, ThreadManager.getExecutorService());
        // The latch is queued ahead of the undo, which places the undo after split verification.
        caller.delayHandler.enqueueResult(latch);
        UndoSplitRunnable undoSplitRunnable = new UndoSplitRunnable(view, splitter, results);
        // The undo runs on the main-thread executor, while the other steps use the shared executor
        // service.
        caller.delayHandler.postDelayed(undoSplitRunnable, 0L, MainThreadExecutor.getInstance());
        // The export is queued last, so it reflects the pages after the undo.
        caller.delayHandler.postDelayed(() -> {
            caller.exportPages(results, dir, view);
        }, 0L, ThreadManager.getExecutorService());
        caller.delayHandler.flush();
    }
}
