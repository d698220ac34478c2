/*
 * Runs a batch edit case that imports the first half of the given images, starts column splitting
 * after a 2000 ms delay, checks the resulting pages against the expected groups, appends the
 * remaining images and finally exports the results. start() prepares the session config and a
 * PageModelUpdater, then runs runSplitFlow on a ThreadManager thread. runSplitFlow performs only
 * the first import itself; every later step is handed to the inherited delayHandler, which is
 * flushed at the end. The ImportCache, the splitDone flag and the group map in sourceConfig are
 * shared by the queued steps.
 */
package app.paper.split;

import androidx.annotation.NonNull;

import app.study.batch.AbstractEditTask;
import app.importer.ImportCache;
import app.paper.result.PanelMode;
import app.callback8.RequestRegistry;
import app.export.ExportTask;
import app.export.ResultExporter;
import app.support.MainThreadExecutor;
import com.alrivik.feature.study.edit.result.PaperPageModel;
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
import java.util.ArrayList;
import java.util.List;

/**
 * SPC5：多栏分割继续添加。
 * 先导入一半图片，2s后开启分栏；分栏完成后继续添加剩余图片，最后导出结果。
 */
public class JpegSplitContinuePresenter extends AbstractEditTask {
    /**
     * caseKey also names the export subfolder, and the constructor appends the scenario lines to
     * summary with no separators between them.
     */
    private final CaseInfo info = new CaseInfo("SPC5:多栏分割继续添加", "SPC5");
    /**
     * Set in start() before runSplitFlow is launched; the verification listener reads its
     * listeners map.
     */
    private RequestRegistry.Callbacks sourceConfig;

    public JpegSplitContinuePresenter() {
        info.summary = "场景：所有图支持双栏，所有成功";
        info.summary += "1.导入50%图片，等待2s，开启分栏";
        info.summary += "2.分栏完成后，继续添加后50%数量的图";
    }

    public static void runSplitFlow(JpegSplitContinuePresenter instance,
                                    String exportDir,
                                    final ProcessListener callback,
                                    final List<File> importFiles,
                                    final PageModelUpdater updater,
                                    final EditSessionConfig config1) {
        // Export goes to a subfolder named by the case key, e.g. exportDir /out gives /out/SPC5.
        final String exportDir2 = exportDir + "/" + instance.info.caseKey;
        final ImportCache state = new ImportCache();

        callback.onMessage("start process jpeg files:" + importFiles.size());
        // Dividing by 2f before ceil gives the extra file to the first batch: 5 files give half =
        // 3, so list1 holds 3 and list2 holds 2, while 1 file leaves list2 empty. Both lists are
        // subList views of importFiles.
        int half = (int) Math.ceil(importFiles.size() / 2f);
        List<File> list1 = importFiles.subList(0, half);
        List<File> list2 = importFiles.subList(half, importFiles.size());


        callback.onMessage("首次导入" + list1.size() + "张图");
        // Runs synchronously, so state and the group map are filled before anything is queued.
        updater.importFiles(list1, state);

        final StartSplitWithSessionTask r2 = new StartSplitWithSessionTask(callback, config1, updater, state);
        // Split start is posted with a 2000 ms delay and shares updater, state and config1 with
        // the later steps.
        instance.delayHandler.postDelayed(r2, 2000, ThreadManager.getExecutorService());

        final DelayActionHandler.DeferredCompletion future1 = new DelayActionHandler.DeferredCompletion();

        instance.delayHandler.postDelayed(() -> {
            FinishStateController future = instance.imageOperator.getDataSource(PanelMode.SPLIT, null);
            future.addListener(new SplitProgressReporterE(callback));
            // Runs on MainThreadExecutor when the split data source's future completes; a non-null
            // report ends the case as failed, and future1 is completed either way.
            future.getFuture().addListener(() -> {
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
                future1.complete();
            }, MainThreadExecutor.getInstance());
        }, 0, ThreadManager.getExecutorService());

        instance.delayHandler.enqueueResult(future1);


        // Assigned inside the AppendImagesTask arguments, so AppendImagesTask and ResumeSplitTask
        // receive the same list instance.
        final ArrayList<PaperPageModel> list3;
        // With one or zero input files list2 is empty, and both the append and resume steps are
        // skipped.
        if (!list2.isEmpty()) {
            final AppendImagesTask r3 = new AppendImagesTask(
                    callback,
                    list2,
                    config1,
                    list3 = new ArrayList<>(),
                    updater,
                    state
            );
            instance.delayHandler.postDelayed(r3, 0, ThreadManager.getExecutorService());
            final ResumeSplitTask r4 = new ResumeSplitTask(callback, updater, state, list3);
            instance.delayHandler.postDelayed(r4, 0, ThreadManager.getExecutorService());
        }

        DelayActionHandler.DeferredCompletion future2 = new DelayActionHandler.DeferredCompletion();
        // One-element array so queued tasks and the export listener share one mutable flag; it
        // starts false and is handed to AppendCompleteTask.
        final boolean[] splitDone = new boolean[1];
        instance.delayHandler.postDelayed(() -> {
            FinishStateController dataSource = instance.imageOperator.getDataSource(PanelMode.SPLIT, null);
            dataSource.addListener(new SplitProgressReporterD(callback));
            AppendCompleteTask r5 = new AppendCompleteTask(callback, splitDone, future2);
            // AppendCompleteTask runs on MainThreadExecutor when this data source's future
            // completes.
            dataSource.getFuture().addListener(r5, MainThreadExecutor.getInstance());
        }, 0, ThreadManager.getExecutorService());
        instance.delayHandler.enqueueResult(future2);

        instance.delayHandler.postDelayed(() -> {
            // Export is queued last and receives splitDone for its final check.
            instance.exportPages(state, exportDir2, callback, splitDone);
        }, 0, ThreadManager.getExecutorService());

        instance.delayHandler.flush();
    }

    /**
     * Builds expected results from state, then exports the editor's pages into exportDir2,
     * forwarding progress unchanged.
     */
    private void exportPages(ImportCache state, String exportDir2, ProcessListener callback, boolean[] splitDone) {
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
                // If splitDone[0] is still false when export finishes, the case fails even when
                // the export itself succeeded.
                if (!splitDone[0]) {
                    callback.onFinish(false, "导出完成之前分栏任务没有完成");
                } else {
                    callback.onFinish(success, message);
                }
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
        // The flow runs on a ThreadManager thread, so start() returns before any file is imported.
        ThreadManager.execute(() -> JpegSplitContinuePresenter.runSplitFlow(JpegSplitContinuePresenter.this, exportDir, callback, importFiles,
                updater, config1));
    }

    @NonNull
    @Override
    public CaseInfo getInfo() {
        return info;
    }

}
