/*
 * MC7 test case: imports pages with auto crop and auto rotate off, runs timed handwriting,
 * watermark and grayscale steps, turns auto crop and rotate back on, then exports and verifies.
 * runExport posts each step to the delay handler and flushes it. start reads the inputs from the
 * extras and runs runExport on a worker thread.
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

public class ReopenAutoCropTask extends AbstractEditTask {

    /**
     * caseKey ("MC7") also names the export subdirectory.
     */
    private final CaseProcessor.CaseInfo taskInfo;

    public ReopenAutoCropTask() {
        taskInfo = new CaseProcessor.CaseInfo(
                "MC7:关闭后重开自动裁剪", "MC7");
        taskInfo.summary = "（1）1s delay all page remove handwrite\n";
        taskInfo.summary += "（2）1s delay all page remove watermark\n";
        taskInfo.summary += "（3）1s delay change filtergrayscaling\n";
        taskInfo.summary += "(4) export";
    }

    public static void runExport(
            final ReopenAutoCropTask task,
            String exportDir,
            CaseProcessor.ProcessListener messageSink,
            List<File> importFiles) {

        // initDocument replaces any earlier document, so every page and step below works on the
        // new session.
        task.initDocument();
        // For example, an exportDir of "out" gives "out/MC7".
        String exportPath = exportDir + "/" + task.taskInfo.caseKey;

        messageSink.onMessage("start process jpeg files:" + importFiles.size());
        List<PaperPageModel> pages = new ArrayList<>();
        LinkedHashMap<String, File> inputFiles = new LinkedHashMap<>();
        LinkedHashMap<String, ImageExpectation> expectations = new LinkedHashMap<>();

        PaperPageModelInternal firstPage = null;

        // Each file is cached by its path and wrapped as a page. An empty list leaves firstPage
        // null for every step.
        for (File file : importFiles) {
            CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
            smartImageCache.setPath(file.getPath());
            CacheManager.getInstance().getCacher().put(smartImageCache);
            PaperPageModel.PageModelWrapper wrapper = new PaperPageModel.PageModelWrapper(task.documentModel.getPageStateHolder());
            wrapper.setCacheId(smartImageCache.getKey());
            wrapper.setFilterType(new PaperFilterType(true, 5));
            // Unlike the other cases, pages start with CropRect.createFullFrame() and
            // Rotation2(false, 0). EnableAutoCropRotateTask later sets CropRect(null, 1) and
            // Rotation2(true, 0).
            wrapper.setPageStatus(CropRect.createFullFrame());
            wrapper.setCropInfo(new Rotation2(false, 0));
            wrapper.setPaperId("shoot");
            PaperPageModel pageModel = wrapper.getPageModel();

            pages.add(pageModel);
            // The cast assumes a PaperPageModelInternal and throws ClassCastException otherwise.
            PaperPageModelInternal internal = (PaperPageModelInternal) pageModel;
            inputFiles.put(internal.getId(), file);
            // The null placeholder keeps key order equal to inputFiles until the shared
            // expectation fills it.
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

        // One instance is shared by all pages and is changed after posting. At verification it
        // reads autoCrop, autoRotate, handwriting and watermark true, with genre "grayscaling".
        ImageExpectation expectation = new ImageExpectation();
        expectation.autoCrop = false;
        expectation.autoRotate = false;
        expectation.genre = "auto_select";
        expectation.handwriting = true;

        RemoveHandwriteLocalizedTask selectStepTask =
                new RemoveHandwriteLocalizedTask(task, messageSink, firstPage);

        // Posting order is handwriting, watermark, grayscale, re-enable, export. The first three
        // use a 1000 ms delay each.
        task.delayHandler.postDelayed(selectStepTask, 1000,
                ThreadManager.getExecutorService());

        // remove all watermark
        expectation.watermark = true;

        task.delayHandler.postDelayed(new RemoveWatermarkLocalizedTask(task, messageSink, firstPage),
                1000, ThreadManager.getExecutorService());

        // change all filter to grayscaling
        expectation.genre = "grayscaling";


        task.delayHandler.postDelayed(new GrayscaleFilterLocalizedTask(task, messageSink, firstPage),
                1000, ThreadManager.getExecutorService());

        // turn auto crop and auto rotate back on
        expectation.autoCrop = true;
        expectation.autoRotate = true;

        // Posted with a 0 ms delay, after the grayscale step and before the export.
        task.delayHandler.postDelayed(new EnableAutoCropRotateTask(task, messageSink, firstPage),
                0, ThreadManager.getExecutorService());

        final ResultVerifier verifier = new ResultVerifier();

        // Only existing keys are reassigned, so no structural change happens while iterating
        // keySet.
        for (String key : expectations.keySet()) {
            expectations.put(key, expectation);
        }

        verifier.setResultFiles(inputFiles);
        verifier.setExpectations(expectations);

        // export

        ResultExporter exporter = new ResultExporter(task.imageOperator, exportPath);

        // The export is posted last, after the verifier holds its files and expectations.
        task.delayHandler.postDelayed(
                new ReopenExportRunnable(task, exporter, verifier, messageSink),
                1000, ThreadManager.getExecutorService());

        // Called once, after all steps have been posted.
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
        // start returns at once, and progress and results arrive only through messageSink.
        ThreadManager.execute(() ->
                runExport(ReopenAutoCropTask.this, exportDir, messageSink, importFiles));
    }

    @Override
    public CaseProcessor.CaseInfo getInfo() {
        return taskInfo;
    }
}
