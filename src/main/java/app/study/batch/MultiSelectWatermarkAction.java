/*
 * Runs a scripted case that removes, restores and removes again, over imported JPEG files. As in
 * the auto-crop case, files and export directory come from the extras and one page per file is
 * added on a background thread. The delayHandler then gets, in order: handwriting removal,
 * watermark removal, a restore of both, a page-status request, a second restore, another
 * handwriting removal and the export. Pages are added with CropRect(null, 1) and Rotation2(true,
 * 0) instead of a full frame with Rotation2(false, 0). Each edit task gets the first page, and the
 * export gets a verifier pairing each page id with its file and one shared expectation.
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

public class MultiSelectWatermarkAction extends AbstractEditTask {
    private final CaseInfo info = new CaseInfo("MC2:多次选/反选去水印&手写", "MC2");

    public MultiSelectWatermarkAction() {
        CaseInfo caseInfo = this.info;
        // Steps three to five carry no newline, so they and the appended sixth step run together
        // on one line after the second.
        caseInfo.summary = "（1）all page remove handwrite\n";
        caseInfo.summary += "（2) all page remove watermark\n";
        caseInfo.summary += "（3）all page revert watermark";
        caseInfo.summary += "（4）all page revert handwrite";
        caseInfo.summary += "（5）remove page handwrite again";
        this.info.summary += " (6) export";
    }

    @Override
    public CaseInfo getInfo() {
        return this.info;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void start(@NonNull CaseExtras extras, @NonNull ProcessListener callback) {
        // Both casts are unchecked, so import_files must hold a List of File and export_dir a
        // String. A missing list fails at files.size() on the worker thread.
        List<File> files = (List) extras.extras.get("import_files");
        String exportDir = (String) extras.extras.get("export_dir");
        // start returns at once. Every result and message reaches the caller only through
        // callback.
        ThreadManager.execute(() -> exportJpegFiles(this, exportDir, callback, files));
    }

    public static void exportJpegFiles(MultiSelectWatermarkAction session, String exportDir, ProcessListener callback, List<File> files) {
        // initDocument runs before anything reads documentModel, imageOperator or delayHandler
        // from the session.
        session.initDocument();
        // The output root is exportDir, a slash and the case key, e.g. "/out" with caseKey "K"
        // gives "/out/K".
        String decorateRoot = exportDir + "/" + session.info.caseKey;
        callback.onMessage("start process jpeg files:" + files.size());
        LinkedHashMap<String, File> resultFiles = new LinkedHashMap<>();
        // LinkedHashMaps keyed by page id keep the verifier's view in import order.
        LinkedHashMap<String, ImageExpectation> expectations = new LinkedHashMap<>();
        PaperPageModel firstPage = null;
        ArrayList<PaperPageModel> pages = new ArrayList<>();
        // Each file becomes one page that refers to its image only through the cache key
        // registered here.
        for (File jpg : files) {
            SmartImageCache charCacheItem = new SmartImageCache();
            charCacheItem.setPath(jpg.getPath());
            CacheManager.getInstance().getCacher().put(charCacheItem);
            PaperPageModel.PageModelWrapper pageModelWrapper = new PaperPageModel.PageModelWrapper(session.documentModel.getPageStateHolder());
            pageModelWrapper.setCacheId(charCacheItem.getKey());
            pageModelWrapper.setFilterType(new PaperFilterType(true, 5));
            pageModelWrapper.setPageStatus(new CropRect(null, 1));
            pageModelWrapper.setCropInfo(new Rotation2(true, 0));
            pageModelWrapper.setPaperId("shoot");
            PaperPageModel page = pageModelWrapper.getPageModel();
            pages.add(page);
            resultFiles.put(((PaperPageModelInternal) page).getId(), jpg);
            expectations.put(((PaperPageModelInternal) page).getId(), null);
            // Only the first page is kept for the edit tasks; an empty file list leaves it null,
            // and each task gets that null.
            if (firstPage == null) {
                firstPage = page;
            }
        }
        AddPagesRequest.PaperUpdateRequestBuilder builder = new AddPagesRequest.PaperUpdateRequestBuilder();
        builder.setPages(pages);
        builder.setNotify(true);
        // All pages are added in one notifying request before any step is queued.
        session.imageOperator.applyUpdate(builder.build());
        // One expectation object is shared by all pages and mutated between posts. Trace:
        // handwriting true, watermark true, both false twice, then handwriting true. The verifier
        // sees genre auto_select, autoCrop true, autoRotate true, handwriting true, watermark
        // false.
        ImageExpectation expectation = new ImageExpectation();
        expectation.genre = "auto_select";
        expectation.autoCrop = true;
        expectation.autoRotate = true;
        expectation.handwriting = true;
        // The posted delays, in order, are 1000, 0, 500, 500, 500, 500 and 1000 ms, all on the
        // shared executor service.
        session.delayHandler.postDelayed(new RemoveAllHandwriteTask(session, callback, firstPage), 1000, ThreadManager.getExecutorService());
        expectation.watermark = true;
        session.delayHandler.postDelayed(new RemoveAllWatermarkTask(session, callback, firstPage), 0, ThreadManager.getExecutorService());
        expectation.watermark = false;
        expectation.handwriting = false;
        session.delayHandler.postDelayed(new RestoreAllPagesTask(session, callback, firstPage), 500, ThreadManager.getExecutorService());
        // TriggerFirstExportTask sits between the two restores and is the only step built without
        // a page.
        session.delayHandler.postDelayed(new TriggerFirstExportTask(session, callback), 500, ThreadManager.getExecutorService());
        expectation.watermark = false;
        expectation.handwriting = false;
        session.delayHandler.postDelayed(new RestoreAllPagesRetryTask(session, callback, firstPage), 500, ThreadManager.getExecutorService());
        expectation.handwriting = true;
        session.delayHandler.postDelayed(new RemoveAllHandwriteTask2(session, callback, firstPage), 500, ThreadManager.getExecutorService());
        ResultVerifier params = new ResultVerifier();
        // Replacing the value of an existing key is not a structural change, so this loop keeps
        // the order and iterates without error.
        for (String key : expectations.keySet()) {
            expectations.put(key, expectation);
        }
        params.setResultFiles(resultFiles);
        params.setExpectations(expectations);
        // The exporter reads from the session's imageOperator and writes under decorateRoot.
        ResultExporter resultExporter = new ResultExporter(session.imageOperator, decorateRoot);
        session.delayHandler.postDelayed(new StartExportTask(session, resultExporter, params, callback), 1000, ThreadManager.getExecutorService());
        // flush comes after every post, including the export.
        session.delayHandler.flush();
    }
}
