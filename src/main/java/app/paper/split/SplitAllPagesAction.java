/*
 * Runs a test case that imports images, starts multi-column splitting 2 s later, checks the
 * resulting page groups and exports the results. start prepares the document and session on the
 * calling thread, then runs runSplitFlow on a ThreadManager worker. runSplitFlow imports
 * synchronously and queues its later steps on the inherited delayHandler. A DeferredCompletion is
 * queued between the verification step and the export step; it is completed only when the split
 * future fires. One ImportCache per run is shared by the import, split and export steps.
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

//SPC1:多栏分割
public class SplitAllPagesAction extends AbstractEditTask {
    /**
     * Holds the case title and key. caseKey also names the case's export subdirectory.
     */
    private final CaseInfo info = new CaseInfo("SPC1:多栏分割", "SPC1");
    /**
     * Set in start from the active task's callbacks. The verification listener reads it later, so
     * start must run before the flow.
     */
    private RequestRegistry.Callbacks pageSource;

    public SplitAllPagesAction() {
        // The summary parts are joined without separators, so the steps run together in one
        // string.
        info.summary = "场景：所有图支持双栏，所有成功";
        info.summary += "1.导入图片，等待2s，开启分栏";
    }

    @Override
    public void start(@NonNull CaseExtras extras, @NonNull ProcessListener view) {
        // The values are cast without checks, so a wrong type throws ClassCastException here. A
        // null file list fails later at files.size() in runSplitFlow.
        List files = (List) extras.values.get("import_files");
        String exportDir = (String) extras.values.get("export_dir");
        initDocument();
        EditSessionConfig session = documentModel.getConfig();
        // Batch mode and enabled are set before the active task's callbacks are read and the
        // updater is built from them.
        session.setBatch(true);
        session.setEnabled(true);
        pageSource = session.getActiveTask().callbacks;
        PageModelUpdater splitter = new PageModelUpdater(imageOperator, pageSource);

        // The flow runs on a worker thread because importFiles inside it runs synchronously.
        ThreadManager.execute(() -> {
            runSplitFlow(this, exportDir, view, files, splitter);
        });
    }

    /**
     * Builds a ResultVerifier from the cache and exports through ResultExporter into the case
     * directory. Every progress and finish callback is forwarded to the view unchanged.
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



    public static void runSplitFlow(SplitAllPagesAction caller, String exportDir, ProcessListener view, List files, PageModelUpdater splitter) {
        // The export goes into a subdirectory named after the case key; for example, "out" becomes
        // "out/SPC1".
        String dir = exportDir + "/" + caller.info.caseKey;
        view.onMessage("start process jpeg files:" + files.size());
        ImportCache results = new ImportCache();
        // The import runs synchronously and fills results; the returned page list is not needed in
        // this case.
        splitter.importFiles(files, results);
        StartSplitTask startSplitRunnable = new StartSplitTask(view, splitter, results);
        // Splitting is queued to start 2000 ms later on the shared executor service.
        caller.delayHandler.postDelayed(startSplitRunnable, 2000L, ThreadManager.getExecutorService());
        DeferredCompletion latch = new DeferredCompletion();
        // With zero delay, this step attaches the progress reporter and the completion listener to
        // the split state.
        caller.delayHandler.postDelayed(() -> {
            FinishStateController splitState = caller.imageOperator.getDataSource(PanelMode.SPLIT, null);
            splitState.addListener(new SplitProgressReporter(view));
            // When the split future completes, this runs on the main-thread executor. It verifies
            // the page models against the groups from pageSource. A non-null report is reported as
            // a failure, but the latch is still completed, so the queue goes on to export, which
            // reports its own finish.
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
        // The latch sits after the verification step and before the export step in the queue.
        caller.delayHandler.enqueueResult(latch);
        caller.delayHandler.postDelayed(() -> {
            caller.exportPages(results, dir, view);
        }, 0L, ThreadManager.getExecutorService());
        // Called only after every step, including the latch, has been queued.
        caller.delayHandler.flush();
    }
}
