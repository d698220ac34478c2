/*
 * Test case that loads image files as new pages, queues three delayed edits on the first page,
 * then exports and passes the results to a verifier. start takes the files and the output folder
 * from the case extras and runs processJpegFiles through ThreadManager. processJpegFiles must post
 * every edit and attach the save listener before it flushes the delay handler.
 */
package app.study.batch;

import android.annotation.SuppressLint;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.alrivik.feature.study.edit.result.test.DelayActionHandler;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.support.MainThreadExecutor;
import app.callback8.FutureAggregator;
import scan.verify.ImageExpectation;
import scan.verify.ResultVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ExportActionBaseAlt extends AbstractEditTask {

    /**
     * The caseKey MC6 also names the export subfolder built in processJpegFiles.
     */
    private final CaseProcessor.CaseInfo info = new CaseProcessor.CaseInfo("MC6:导出后修改滤镜", "MC6");

    public ExportActionBaseAlt() {
        info.summary = "（1）1s delay all page remove handwrite\n";
        info.summary += "（2）1s delay all page remove watermark\n";
        info.summary += "（3）1s delay change filtergrayscaling\n";
        info.summary += "(4) export";
    }

    /**
     * initDocument runs before documentModel, imageOperator or delayHandler are touched.
     */
    public static void processJpegFiles(
            ExportActionBaseAlt task, String exportDir, CaseProcessor.ProcessListener listener, List<File> files) {
        task.initDocument();
        // For exportDir "out" this gives "out/MC6"; only the save listener uses it.
        String targetDir = exportDir + "/" + task.info.caseKey;
        listener.onMessage("start process jpeg files:" + files.size());
        List<PaperPageModel> pageModels = new ArrayList<>();
        // Both maps are keyed by page id in file order, and LinkedHashMap keeps that order for the
        // verifier.
        LinkedHashMap<String, File> fileMap = new LinkedHashMap<>();
        LinkedHashMap<String, ImageExpectation> expectations = new LinkedHashMap<>();
        PaperPageModel firstPageModel = null;
        for (File file : files) {
            // Each file gets its own cache entry, and the page refers to that entry only by its
            // key.
            CacheItem.SmartImageCache imageCache = new CacheItem.SmartImageCache();
            imageCache.setPath(file.getPath());
            CacheManager.getInstance().getCacher().put(imageCache);
            PaperPageModel.PageModelWrapper modelWrapper = new PaperPageModel.PageModelWrapper(task.documentModel.getPageStateHolder());
            modelWrapper.setCacheId(imageCache.getKey());
            modelWrapper.setFilterType(new PaperFilterType(true, 5));
            modelWrapper.setPageStatus(new CropRect(null, 1));
            modelWrapper.setCropInfo(new Rotation2(true, 0));
            modelWrapper.setSource("shoot");
            // Every page gets the same filter, crop, rotation and source; only the cache id
            // differs.
            PaperPageModel pageModel = modelWrapper.build();
            pageModels.add(pageModel);
            // The first page is the one all three delayed edits receive; an empty file list leaves
            // it null.
            if (firstPageModel == null) {
                firstPageModel = pageModel;
            }
            String pageId = ((PaperPageModelInternal) pageModel).getId();
            fileMap.put(pageId, file);
            // A null placeholder fixes the key order now; the real expectation is filled in after
            // posting.
            expectations.put(pageId, null);
        }
        AddPagesRequest.PaperUpdateRequestBuilder requestBuilder = new AddPagesRequest.PaperUpdateRequestBuilder();
        requestBuilder.setPages(pageModels);
        requestBuilder.setAutoSelect(true);
        AddPagesRequest request = requestBuilder.build();
        task.imageOperator.applyUpdate(request);

        // This single expectation object is changed between posts, so the verifier sees only its
        // final state, with handwriting true and genre grayscaling.
        ImageExpectation expectation = new ImageExpectation();
        expectation.autoRotate = true;
        expectation.genre = "auto_select";
        expectation.autoCrop = true;
        RemoveAllHandwriteTaskAlt action1 =
                new RemoveAllHandwriteTaskAlt(task, listener, firstPageModel);
        DelayActionHandler delayActionHandler1 = task.delayHandler;
        ExecutorService workerExecutor1 = ThreadManager.getWorkerExecutor();
        // Each edit is posted with a 1000 ms delay on the worker executor.
        delayActionHandler1.postDelayed(action1, 1000L, workerExecutor1);

        expectation.handwriting = true;
        RemoveAllWatermarkTaskAlt action2 =
                new RemoveAllWatermarkTaskAlt(task, listener, firstPageModel);
        DelayActionHandler delayActionHandler2 = task.delayHandler;
        ExecutorService workerExecutor2 = ThreadManager.getWorkerExecutor();
        delayActionHandler2.postDelayed(action2, 1000L, workerExecutor2);

        expectation.genre = "grayscaling";
        GrayscaleFilterTaskAltTwo action5 =
                new GrayscaleFilterTaskAltTwo(task, listener, firstPageModel);
        DelayActionHandler delayActionHandler5 = task.delayHandler;
        ExecutorService workerExecutor5 = ThreadManager.getWorkerExecutor();
        delayActionHandler5.postDelayed(action5, 1000L, workerExecutor5);

        ResultVerifier verifier = new ResultVerifier();
        // Replacing the values of existing keys is not a structural change, so putting while
        // iterating keySet is allowed and keeps the order.
        for (String id : expectations.keySet()) {
            expectations.put(id, expectation);
        }
        verifier.setResultFiles(fileMap);
        verifier.setExpectations(expectations);

        // export
        listener.onMessage("first export");
        task.imageOperator.getPageStatuses();
        // All page-status futures go together to FutureAggregator, with ExportResultCallback
        // reporting to the listener.
        LinkedHashMap resultMap = task.imageOperator.getAllPageStatuses();
        List futureList = new ArrayList<>(resultMap.values());
        FutureAggregator.combineAll(futureList, (ValueCallback) new ExportResultCallback(listener));
        // Verification is attached to the save status on the main thread executor and carries the
        // target folder and the verifier.
        task.imageOperator
                .getSaveStatus()
                .addListener(
                        new FilterSequenceTask(
                                task, expectation, listener, firstPageModel, targetDir, verifier),
                        MainThreadExecutor.getInstance());

        DelayActionHandler delayActionHandler = task.delayHandler;
        delayActionHandler.flush();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void start(
            @NonNull CaseProcessor.CaseExtras caseExtras,
            @NonNull CaseProcessor.ProcessListener listener) {
        // The String cast fails at once on a wrong type; the List cast checks only for a List, so
        // bad elements fail later in the loop.
        List<File> files = (List<File>) caseExtras.extras.get("import_files");
        String exportDir = (String) caseExtras.extras.get("export_dir");
        ThreadManager.post(
                () -> {
                    processJpegFiles(this, exportDir, listener, files);
                });
    }

    @NonNull
    @Override
    public CaseProcessor.CaseInfo getInfo() {
        return info;
    }
}
