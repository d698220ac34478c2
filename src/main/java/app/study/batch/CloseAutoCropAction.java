/*
 * Runs a scripted edit case over imported JPEG files. start takes the file list and export
 * directory from the case extras and hands the work to a background thread. There, exportJpegFiles
 * caches each image and adds one page per file to the document. It then queues a handwriting
 * removal, a watermark removal, a filter change and a final export on the session's delayHandler.
 * Each edit step gets the first page built, and the export step gets a ResultVerifier that pairs
 * every page id with its source file and with one shared ImageExpectation.
 */
package app.study.batch;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.CaseExtras;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.CaseInfo;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor.ProcessListener;
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.export.ResultExporter;
import scan.verify.ImageExpectation;
import scan.verify.ResultVerifier;

public class CloseAutoCropAction extends AbstractEditTask {
    private final CaseInfo info = new CaseInfo("MC5:关闭自动裁剪", "MC5");

    public CloseAutoCropAction() {
        CaseInfo caseInfo = this.info;
        // The summary lists the four steps in the order exportJpegFiles posts them, one per line,
        // and the last line has no trailing newline.
        caseInfo.summary = "（1）1s delay all page remove handwrite\n";
        caseInfo.summary += "（2）1s delay all page remove watermark\n";
        caseInfo.summary += "（3）1s delay change filtergrayscaling\n";
        caseInfo.summary += "(4) export";
    }

    @Override
    public CaseInfo getInfo() {
        return this.info;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void start(@NonNull CaseExtras extras, @NonNull ProcessListener callback) {
        // Both casts are unchecked, so import_files must hold a List of File and export_dir a
        // String. A missing file list arrives as null and fails at files.size() on the worker
        // thread, not in start.
        List<File> files = (List) extras.extras.get("import_files");
        String exportDir = (String) extras.extras.get("export_dir");
        // start returns at once. Every result and message reaches the caller only through
        // callback.
        ThreadManager.execute(() -> exportJpegFiles(this, exportDir, callback, files));
    }

    public static void exportJpegFiles(CloseAutoCropAction session, String exportDir, ProcessListener callback, List<File> files) {
        // initDocument runs before anything reads documentModel, imageOperator or delayHandler
        // from the session.
        session.initDocument();
        // The output root is exportDir, a slash and the case key, e.g. exportDir "/out" with
        // caseKey "K" gives "/out/K".
        String decorateRoot = exportDir + "/" + session.info.caseKey;
        callback.onMessage("start process jpeg files:" + files.size());
        ArrayList<PaperPageModel> pages = new ArrayList<>();
        // Both maps are LinkedHashMaps keyed by page id, so the verifier walks pages in import
        // order.
        LinkedHashMap<String, File> resultFiles = new LinkedHashMap<>();
        LinkedHashMap<String, ImageExpectation> expectations = new LinkedHashMap<>();
        PaperPageModel firstPage = null;
        // Each file becomes one page. Its path is registered in the cache, and the page refers to
        // the image only through the cache key.
        for (File jpg : files) {
            SmartImageCache charCacheItem = new SmartImageCache();
            charCacheItem.setPath(jpg.getPath());
            CacheManager.getInstance().getCacher().put(charCacheItem);
            PaperPageModel.PageModelWrapper pageModelWrapper = new PaperPageModel.PageModelWrapper(session.documentModel.getPageStateHolder());
            pageModelWrapper.setCacheId(charCacheItem.getKey());
            pageModelWrapper.setFilterType(new PaperFilterType(true, 5));
            pageModelWrapper.setPageStatus(CropRect.createFullFrame());
            pageModelWrapper.setCropInfo(new Rotation2(false, 0));
            pageModelWrapper.setPaperId("shoot");
            PaperPageModel page = pageModelWrapper.getPageModel();
            pages.add(page);
            // Only the first page is kept for the queued steps. With an empty file list, firstPage
            // stays null and each task receives that null.
            if (firstPage == null) {
                firstPage = page;
            }
            resultFiles.put(((PaperPageModelInternal) page).getId(), jpg);
            // The null placeholder reserves the key in import order. The real expectation is
            // filled in after all steps are posted.
            expectations.put(((PaperPageModelInternal) page).getId(), null);
        }
        AddPagesRequest.PaperUpdateRequestBuilder builder = new AddPagesRequest.PaperUpdateRequestBuilder();
        builder.setPages(pages);
        builder.setNotify(true);
        // All pages are added in one notifying request before any edit step is queued.
        session.imageOperator.applyUpdate(builder.build());
        // One ImageExpectation object is shared by every page, so the writes between posts all
        // land on it. The verifier sees the final state: autoCrop false, autoRotate false,
        // handwriting true, watermark true, genre grayscaling.
        ImageExpectation expectation = new ImageExpectation();
        expectation.autoCrop = false;
        expectation.autoRotate = false;
        expectation.genre = "auto_select";
        expectation.handwriting = true;
        // Each step is posted with a 1000 ms delay and the shared executor service, in the order
        // handwriting, watermark, filter, export.
        session.delayHandler.postDelayed(new RemoveHandwriteTask(session, callback, firstPage), 1000, ThreadManager.getExecutorService());
        expectation.watermark = true;
        session.delayHandler.postDelayed(new RemoveAllWatermarkTask2(session, callback, firstPage), 1000, ThreadManager.getExecutorService());
        expectation.genre = "grayscaling";
        session.delayHandler.postDelayed(new GrayscaleFilterTask(session, callback, firstPage), 1000, ThreadManager.getExecutorService());
        ResultVerifier params = new ResultVerifier();
        // Replacing the value of an existing key is not a structural change. Putting inside the
        // keySet loop therefore neither reorders the map nor breaks the iteration.
        for (String key : expectations.keySet()) {
            expectations.put(key, expectation);
        }
        params.setResultFiles(resultFiles);
        params.setExpectations(expectations);
        // The exporter reads from the session's imageOperator and writes under decorateRoot.
        ResultExporter resultExporter = new ResultExporter(session.imageOperator, decorateRoot);
        session.delayHandler.postDelayed(new RunExportCallbackTask(session, resultExporter, params, callback), 1000, ThreadManager.getExecutorService());
        // flush is called only after the export step, so every step is already posted when it
        // runs.
        session.delayHandler.flush();
    }
}
