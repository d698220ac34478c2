/*
 * Runs a batch edit case that imports all given images, starts splitting after a 2000 ms delay,
 * checks the split pages against the expected groups, then queues an undo step, a second split
 * start and an export. start() sets up the session config and a PageModelUpdater and runs
 * runSplitUndoFlow on a ThreadManager thread. That method imports directly and hands every later
 * step to the inherited delayHandler before calling flush(). The ImportCache and the shared group
 * map pass between the steps.
 */
package app.paper.split;

import androidx.annotation.NonNull;

import app.callback8.RequestRegistry;
import app.export.ExportTask;
import app.export.ResultExporter;
import app.importer.ImportCache;
import app.paper.result.PanelMode;
import app.study.batch.AbstractEditTask;
import app.support.MainThreadExecutor;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.result.domain.data.FinishStateController;
import com.alrivik.feature.study.edit.result.test.DelayActionHandler;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.CaseExtras;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.CaseInfo;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ImportResult;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;
import com.ucweb.common.util.thread.ThreadManager;

import scan.verify.GroupVerifier;
import scan.verify.ResultVerifier;
import scan.verify.TextReport;

import java.io.File;
import java.util.List;

/**
 * SPC3：多栏多次分割和撤销。
 * 导入图片，2s后开启分栏；分栏完成后撤销分栏，再重新开启分栏，最后导出结果。
 */
public class SplitUndoPresenter extends AbstractEditTask {

    private final CaseInfo info = new CaseInfo("SPC3:多栏多次分割和撤销", "SPC3");
    /**
     * Set in start() before the flow is launched; the verification listener reads its listeners
     * map.
     */
    private RequestRegistry.Callbacks sourceConfig;

    public SplitUndoPresenter() {
        info.summary = "场景：所有图支持双栏，所有成功";
        info.summary += "1.导入图片，等待2s，开启分栏";
        info.summary += "2.分栏完成后，撤销分栏";
        info.summary += "3.重新开启分栏";
    }

    public static void runSplitUndoFlow(SplitUndoPresenter instance, String exportDir, ProcessListener callback, List<File> importFiles, PageModelUpdater updater) {
        // Export goes to a subfolder named by the case key, e.g. /out gives /out/SPC3.
        String exportDir2 = exportDir + "/" + instance.info.caseKey;
        callback.onMessage("start process jpeg files:" + importFiles.size());
        ImportCache state = new ImportCache();

        // Imports synchronously, so state and the group map are filled before anything is queued.
        updater.importFiles(importFiles, state);

        final StartSplitJob r2 = new StartSplitJob(callback, updater, state);
        // Split start is posted with a 2000 ms delay after the import.
        instance.delayHandler.postDelayed(r2, 2000, ThreadManager.getExecutorService());

        final DelayActionHandler.DeferredCompletion future = new DelayActionHandler.DeferredCompletion();

        instance.delayHandler.postDelayed(() -> {
            FinishStateController future1 = instance.imageOperator.getDataSource(PanelMode.SPLIT, null);
            future1.addListener(new SplitProgressListener(callback));
            // Runs on MainThreadExecutor when the split future completes; a non-null report ends
            // the case as failed, and future is completed either way.
            future1.getFuture().addListener(() -> {
                callback.onMessage("分栏完成");
                //验证
                PaperSession session = instance.imageOperator.getEditor();
                List<PaperPageModelInternal> pageList = session.getPageStore().getPageModels();
                GroupVerifier verifier = new GroupVerifier();
                verifier.setGroups(instance.sourceConfig.listeners);
                TextReport report = verifier.verifyGroups(pageList);
                if (report != null) {
                    callback.onFinish(false, report.getContent());
                }
                future.complete();
            }, MainThreadExecutor.getInstance());
        }, 0, ThreadManager.getExecutorService());

        // Queued right after the verification step whose listener completes it.
        instance.delayHandler.enqueueResult(future);


        final UndoSplitJob r3 = new UndoSplitJob(callback, updater, state);
        // Only the undo step is posted to MainThreadExecutor; the other steps use the
        // ThreadManager pool.
        instance.delayHandler.postDelayed(r3, 0, MainThreadExecutor.getInstance());

        // Runs confirmPages over all groups still flagged valid at that point.
        final StartSplitTask2 r4 = new StartSplitTask2(callback, updater, state);

        instance.delayHandler.postDelayed(r4, 0, ThreadManager.getExecutorService());

        instance.delayHandler.postDelayed(() -> {

            instance.exportPages(state, exportDir2, callback);
        }, 0, ThreadManager.getExecutorService());

        instance.delayHandler.flush();
    }

    private void exportPages(ImportCache state, String exportDir2, ProcessListener callback) {
        ResultVerifier testCaseMatcher = new ResultVerifier();
        testCaseMatcher.applyConfig(state);

        ResultExporter resultExporter = new ResultExporter(imageOperator, exportDir2);
        resultExporter.export(testCaseMatcher, new ExportTask.ExportListener() {
            @Override
            public void onProgress(int current, int total, String fileName, ImportResult result) {
                callback.onProgress(current, total, fileName, result);
            }

            @Override
            public void onFinish(boolean success, String message) {
                // Forwards the exporter's result as is, with no split-completion check.
                callback.onFinish(success, message);
            }

        });
    }

    @Override
    public void start(@NonNull CaseExtras config,
                      @NonNull final ProcessListener callback) {

        // Unchecked casts: extras must hold a List<File> under import_files and a String under
        // export_dir.
        final List<File> importFiles = (List<File>) config.extras.get("import_files");
        String exportDir = (String) config.extras.get("export_dir");
        initDocument();
        EditSessionConfig config1 = documentModel.getConfig();
        config1.setBatch(true);
        config1.setEnabled(true);
        // The same callbacks object goes into sourceConfig and the updater, so verification reads
        // exactly the groups that importFiles registers.
        sourceConfig = config1.getActiveTask().callbacks;
        PageModelUpdater updater = new PageModelUpdater(this.imageOperator, sourceConfig);
        // Runs the flow off the calling thread, so start() returns at once.
        ThreadManager.execute(() -> SplitUndoPresenter.runSplitUndoFlow(SplitUndoPresenter.this, exportDir, callback, importFiles,
                updater));
    }

    @NonNull
    @Override
    public CaseInfo getInfo() {
        return info;
    }

}
