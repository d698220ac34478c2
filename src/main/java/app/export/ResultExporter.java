/*
 * Exports the selected result image of every page in a session into an output directory, then
 * hands the images to a ResultVerifier and reports its verdict. The directory is wiped and
 * recreated first. Each page's future is tracked so progress can be reported while the futures
 * finish. Once all of them complete, work continues on the ThreadManager executor. It walks the
 * pages in map order, copies each selected result image under a name derived from the verifier's
 * result file, and gives the verifier a map of page id to copy. verify() then decides between
 * success and failure.
 */
package app.export;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.util.concurrent.Futures;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.callback8.FutureAggregator;
import app.context2.Logger2;
import app.remover.RemoverResultRepository;
import app.file2.FileUtils3;
import camera.recovery.CameraRecoveryManager;
import file.detect.FileUtil2;
import paper.result.controller.CyleRioFacade;
import scan.verify.ResultVerifier;
import scan.verify.TextReport;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ResultExporter implements ExportTask {
    private final CyleRioFacade session;
    private final String outputDir;

    public ResultExporter(CyleRioFacade session, String outDir) {
        this.session = session;
        this.outputDir = outDir;
    }

    @SuppressLint("RestrictedApi")
    public void export(ResultVerifier verifier, ExportListener listener) {
        String cacheDir = outputDir;
        session.getPageStatusesFiltered(true);
        try {
            // Deletes earlier output so stale files cannot mix into this export. A failure here is
            // only logged, and the export carries on.
            FileUtils3.deleteFile(new File(cacheDir));
        } catch (Exception e) {
            Logger2.logError("", e);
        }
        // Recreates the emptied directory before any copy writes into it.
        FileUtils3.ensureDir(cacheDir);
        LinkedHashMap allPageStatuses = session.getAllPageStatuses();
        // Keys and values come from the same LinkedHashMap, so pages.get(k) and futures.get(k)
        // belong to the same page, in insertion order.
        List pages = new ArrayList<>(allPageStatuses.keySet());
        ArrayList futures = new ArrayList<>(allPageStatuses.values());
        // The aggregator's progress values reach listener.onProgress through
        // ExportProgressCallback.
        FutureAggregator.combineAll(futures, new ExportProgressCallback(listener));
        // whenAllComplete runs the block once every future has finished, whether it succeeded,
        // failed or was cancelled, so a single failed page does not block this step.
        Futures.whenAllComplete(futures).run(() -> {
            LinkedHashMap<String, File> map = new LinkedHashMap<>();
            // i is the zero-based page position. It goes into the file name and, after the
            // increment, serves as the one-based progress count.
            int i = 0;
            for (PaperPageModel p : (List<PaperPageModel>) pages) {
                File resultFile = verifier.getResultFiles().get(p.getId());
                RemoverResultRepository.RemoverResult resultPage = p.getSelectedPage();
                String resultImg = null;
                if (resultPage != null) {
                    String sourcePath = CyleRioUtils.resolveCacheText(resultPage.getResultImage());

                    // If getBaseName yields answer and the extension is jpg, the third page (i =
                    // 2) gets answer_2_result.jpg. The index keeps copies distinct when base names
                    // repeat.
                    String fileName = FileUtil2.getBaseName(resultFile) + "_" + i +
                            "_result." + FileUtil2.getExtension(resultFile.getName());

                    File out_file = new File(outputDir, fileName);
                    CameraRecoveryManager.copyFile(new File(sourcePath), out_file);
                    // A zero-length copy is only logged, with the source size and path. Its path
                    // is still recorded below.
                    if (FileUtils3.getFileLength(out_file.getAbsolutePath()) == 0L) {
                        Log.e("jdoe", out_file.getAbsolutePath() + " file not exist -- origin " + FileUtils3.getFileLength(sourcePath) + "   " + sourcePath);
                    }
                    resultImg = out_file.getAbsolutePath();
                }
                // resultImg stays null when a page has no selected result, so that page is left
                // out of the map but still counted in progress.
                if (!TextUtils.isEmpty(resultImg)) {
                    map.put(p.getId(), new File(resultImg));
                }
                i++;
                // This is the second progress phase: it counts 1..n against pages.size() under the
                // checking label.
                listener.onProgress(i, pages.size(), ResourceUtil.getString(R.string.sk_export_checking), null);
            }
            // The verifier must have the copied images before verify() runs.
            verifier.setImageFiles(map);
            // 检查
            TextReport menu = verifier.verify();
            // A null report means success. Otherwise the report content becomes the failure
            // message.
            if (menu == null) {
                listener.onFinish(true, "success");
            } else {
                listener.onFinish(false, menu.getContent());
            }
        }, ThreadManager.getExecutor());
    }
}
