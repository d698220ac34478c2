/*
 * Runs a test case that splits imported images, then edits and undoes the split before exporting.
 * The first part matches the plain split case: a synchronous import, a split queued 2 s later, and
 * group verification when the split future fires, followed by a queued DeferredCompletion. After
 * that latch, these steps are queued on the main-thread executor: a replacement of the first page
 * when any page was imported, a deletion step when more than four pages were imported, and always
 * an undo of the split. The export is queued last on the shared executor, using the ImportCache
 * shared by every step.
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

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.data.FinishStateController;
import com.alrivik.feature.study.edit.result.test.DelayActionHandler.DeferredCompletion;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.CaseExtras;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.CaseInfo;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ImportResult;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

//SPC4:多栏分割&删除
public class SplitDeleteReplaceAction extends AbstractEditTask {
    /**
     * Holds the case title and key. caseKey also names the export subdirectory.
     */
    private final CaseInfo info = new CaseInfo("SPC4:多栏分割&删除", "SPC4");
    /**
     * Set in start from the active task's callbacks, then read by the verification listener to set
     * the groups.
     */
    private RequestRegistry.Callbacks pageSource;

    public SplitDeleteReplaceAction() {
        // The summary steps are appended without separators.
        info.summary = "场景：所有图支持双栏，删除或替换部分图，撤销分栏";
        info.summary += "1.导入图片，开启分栏";
        info.summary += "2.删除部分多栏图";
        info.summary += "3.替换部分多栏图";
        info.summary += "4.撤销多栏";
        info.summary += "5.开启多栏";
    }

    @Override
    public void start(@NonNull CaseExtras extras, @NonNull ProcessListener view) {
        // These casts are unchecked; a null file list fails later at files.size() in runSplitFlow.
        List files = (List) extras.values.get("import_files");
        String exportDir = (String) extras.values.get("export_dir");
        initDocument();
        EditSessionConfig session = documentModel.getConfig();
        // Batch mode and enabled are set before the callbacks are read and the updater is built.
        session.setBatch(true);
        session.setEnabled(true);
        pageSource = session.getActiveTask().callbacks;
        PageModelUpdater splitter = new PageModelUpdater(imageOperator, pageSource);

        // The flow runs on a worker because importFiles runs synchronously inside it.
        ThreadManager.execute(() -> {
            runSplitFlow(this, exportDir, view, files, splitter);
        });
    }

    /**
     * Exports through a ResultVerifier loaded from the cache and forwards all exporter callbacks
     * to the view unchanged.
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



    public static void runSplitFlow(SplitDeleteReplaceAction caller, String exportDir, ProcessListener view, List files, PageModelUpdater splitter) {
        // For example, "out" plus key SPC4 gives "out/SPC4".
        String dir = exportDir + "/" + caller.info.caseKey;
        view.onMessage("start process jpeg files:" + files.size());
        ImportCache results = new ImportCache();
        // The returned pages are kept because the replace and delete decisions below depend on how
        // many there are.
        List<PaperPageModel> pages = splitter.importFiles(files, results);
        SplitStartTask startSplitRunnable = new SplitStartTask(view, splitter, results);
        caller.delayHandler.postDelayed(startSplitRunnable, 2000L, ThreadManager.getExecutorService());
        DeferredCompletion latch = new DeferredCompletion();
        caller.delayHandler.postDelayed(() -> {
            FinishStateController splitState = caller.imageOperator.getDataSource(PanelMode.SPLIT, null);
            // The progress reporter is attached before the completion listener, so progress
            // reaches the view during the split.
            splitState.addListener(new SplitProgressReporterB(view));
            // This runs on the main thread when splitting finishes. A non-null verification report
            // reports a failure, yet the latch completes in every case, so the edits and export
            // still run.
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
        // The page edits queued below come after this latch, so they follow the split
        // verification.
        caller.delayHandler.enqueueResult(latch);
        // This cast throws ClassCastException if importFiles returned a List that is not an
        // ArrayList.
        ArrayList<PaperPageModel> arrayList = (ArrayList) pages;
        // The replace step is queued only when there is at least one page, since
        // ReplaceFirstPageTask reads index 0 of both lists.
        if (!arrayList.isEmpty()) {
            ReplaceFirstPageTask replaceFirstPageRunnable = new ReplaceFirstPageTask(view, splitter, results, pages, files);
            caller.delayHandler.postDelayed(replaceFirstPageRunnable, 0L, MainThreadExecutor.getInstance());
        }

        // The delete step runs only above four pages; for example, 5 pages queues it and 4 pages
        // skips it.
        if (arrayList.size() > 4) {
            DeleteSplitPagesTask deleteSplitRunnable = new DeleteSplitPagesTask(view, splitter, results);
            caller.delayHandler.postDelayed(deleteSplitRunnable, 0L, MainThreadExecutor.getInstance());
        }

        // The undo is queued unconditionally, after the optional replace and delete steps.
        UndoSplitTask undoSplitRunnable = new UndoSplitTask(view, splitter, results);
        caller.delayHandler.postDelayed(undoSplitRunnable, 0L, MainThreadExecutor.getInstance());
        // The export runs last, so it reflects the document after the edits and the undo.
        caller.delayHandler.postDelayed(() -> {
            caller.exportPages(results, dir, view);
        }, 0L, ThreadManager.getExecutorService());
        caller.delayHandler.flush();
    }
}
