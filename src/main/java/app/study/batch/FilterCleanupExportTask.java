/*
 * MC1 test case: imports image files as pages, schedules handwriting removal, watermark removal
 * and a grayscale filter change on all pages, then exports and verifies. runExport posts each step
 * to the delay handler in that order and flushes it. start pulls the inputs from the extras and
 * runs runExport on a worker thread.
 */
package app.study.batch;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.export.ResultExporter;
import scan.verify.ImageExpectation;
import scan.verify.ResultVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FilterCleanupExportTask extends AbstractEditTask {

    /**
     * caseKey ("MC1") also names the export subdirectory.
     */
    private final CaseProcessor.CaseInfo taskInfo;

    public FilterCleanupExportTask() {
        taskInfo = new CaseProcessor.CaseInfo(
            "MC1:滤镜&去手写&去水印", "MC1");
        taskInfo.summary = "（1）1s delay all page remove handwrite\n";
        taskInfo.summary += "（2）1s delay all page remove watermark\n";
        taskInfo.summary += "（3）1s delay change filtergrayscaling\n";
        taskInfo.summary += "(4) export";
    }

    /**
     * initDocument replaces any earlier document before pages are built, so steps always target
     * the current session.
     */
    public static void runExport(
            final FilterCleanupExportTask task,
            String exportDir,
            CaseProcessor.ProcessListener messageSink,
            List<File> importFiles) {

        task.initDocument();
        // For example, an exportDir of "out" gives "out/MC1".
        String exportPath = exportDir + "/" + task.taskInfo.caseKey;

        messageSink.onMessage("start process jpeg files:" + importFiles.size());
        List<PaperPageModel> pages = new ArrayList<>();
        LinkedHashMap<String, File> inputFiles = new LinkedHashMap<>();
        LinkedHashMap<String, ImageExpectation> expectations = new LinkedHashMap<>();

        PaperPageModelInternal firstPage = null;

        // Each file is cached by its path and wrapped as a page with fixed filter, crop and
        // rotation values. An empty list leaves firstPage null for every step.
        for (File file : importFiles) {
            CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
            smartImageCache.setPath(file.getPath());
            CacheManager.getInstance().getCacher().put(smartImageCache);
            PaperPageModel.PageModelWrapper wrapper = new PaperPageModel.PageModelWrapper(task.documentModel.getPageStateHolder());
            wrapper.setCacheId(smartImageCache.getKey());
            wrapper.setFilterType(new PaperFilterType(true, 5));
            wrapper.setPageStatus(new CropRect(null, 1));
            wrapper.setCropInfo(new Rotation2(true, 0));
            wrapper.setPaperId("shoot");
            PaperPageModel pageModel = wrapper.getPageModel();

            pages.add(pageModel);
            // The cast assumes the wrapper yields a PaperPageModelInternal; otherwise
            // ClassCastException is thrown.
            PaperPageModelInternal internal = (PaperPageModelInternal) pageModel;
            inputFiles.put(internal.getId(), file);
            // The null placeholder fixes the key order to match inputFiles until the shared
            // expectation replaces it.
            expectations.put(internal.getId(), null);
            if (firstPage == null) {
                firstPage = internal;
            }
        }
        AddPagesRequest.PaperUpdateRequestBuilder builder = new AddPagesRequest.PaperUpdateRequestBuilder();
        builder.setPages(pages);
        builder.setAutoSelect(true);
        AddPagesRequest request = builder.build();
        task.imageOperator.applyUpdate(request);

        // A single instance is shared by all pages and is mutated after each post. At verification
        // it reads autoCrop, autoRotate, handwriting and watermark true, with genre "grayscaling".
        ImageExpectation expectation = new ImageExpectation();
        expectation.autoCrop = true;
        expectation.autoRotate = true;
        expectation.genre = "auto_select";
        expectation.handwriting = true;

        RemoveHandwriteGroupTask selectStepTask =
                new RemoveHandwriteGroupTask(task, messageSink, firstPage);

        // Each step gets a 1000 ms delay and the executor it runs on; posting order is
        // handwriting, watermark, grayscale, export.
        task.delayHandler.postDelayed(selectStepTask, 1000,
                ThreadManager.getExecutorService());

        // remove all watermark
        expectation.watermark = true;

        task.delayHandler.postDelayed(new RemoveWatermarkGroupTask(task, messageSink, firstPage),
                1000, ThreadManager.getExecutorService());

        // change all filter to grayscaling
        expectation.genre = "grayscaling";

        task.delayHandler.postDelayed(new GrayscaleFilterGroupTask(task, messageSink, firstPage),
                1000, ThreadManager.getExecutorService());

        final ResultVerifier verifier = new ResultVerifier();

        // Only existing keys are reassigned, so iterating keySet during put makes no structural
        // change.
        for (String key : expectations.keySet()) {
            expectations.put(key, expectation);
        }

        verifier.setResultFiles(inputFiles);
        verifier.setExpectations(expectations);

        // export
        ResultExporter exporter = new ResultExporter(task.imageOperator, exportPath);

        // The export step is posted last, after the verifier has its files and expectations.
        task.delayHandler.postDelayed(
            new ApplyExportTask(task, exporter, verifier, messageSink),
                1000, ThreadManager.getExecutorService());

        // Called once, after every step has been posted.
        task.delayHandler.flush();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void start(@NonNull CaseProcessor.CaseExtras caseExtras,
                      @NonNull CaseProcessor.ProcessListener messageSink) {
        // Unchecked casts. A missing "import_files" entry makes runExport fail at
        // importFiles.size().
        List<File> importFiles = (List<File>) caseExtras.extras.get("import_files");
        String exportDir = (String) caseExtras.extras.get("export_dir");
        // Work runs on ThreadManager, so start returns at once and reports only through
        // messageSink.
        ThreadManager.execute(() ->
                runExport(FilterCleanupExportTask.this, exportDir, messageSink, importFiles));
    }

    @Override
    public CaseProcessor.CaseInfo getInfo() {
        return taskInfo;
    }
}
