/*
 * Copies a certificate's asset files into the selfie export folder on a worker thread and
 * announces each copied path through ScreenMetrics. It then hands the list of copied paths and an
 * overall success flag to CertQuanoVelHandler.onJpegExported via ThreadManager.
 * ExportValueCallback starts it once it receives a true value.
 */
package app.certificate.online;

import com.alrivik.feature.selsara.model.AssetModel;
import com.alrivik.feature.study.main.certificate.model.CertificateTask;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.context2.AppContextHolder;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;

import app.file2.FileUtils3;

public final
class ExportFileCopyTask
        implements Runnable {

    public final CertQuanoVelHandler handler;

    public final List assets;

    public final CertificateTask certificate;

    public final boolean autoSave;

    public final ExportCallback callback;

    public ExportFileCopyTask(CertQuanoVelHandler handler, List assets,
                              CertificateTask batch, boolean autoSave, ExportCallback callback) {
        this.handler = handler;
        this.assets = assets;
        this.certificate = batch;
        this.autoSave = autoSave;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean notify = this.autoSave;
        ExportCallback finalCb = this.callback;
        CertQuanoVelHandler handler = this.handler;
        List files = new ArrayList();
        // Stays true unless a copy throws. Assets whose local file is missing are skipped without
        // clearing it, so an empty or single-item list reports success with no files.
        boolean allCopied = true;
        // The first asset is skipped; the rest are copied into the export folder
        for (int i = 0; i < this.assets.size(); i++) {
            if (i == 0) {
                continue;
            }
            AssetModel asset = (AssetModel) this.assets.get(i);
            String localUrl = asset.getLocalUrl();
            boolean fileIsExist = FileUtils3.exists(localUrl);
            if (fileIsExist) {
                // The base name is the certificate file name up to its first "-": "passport-35x45"
                // gives "passport.jpg", and a name with no "-" is used whole. getUniqueFileName
                // then picks the name actually written.
                String prefix = this.certificate.getFileName().split("-")[0];
                File docsDir = SelfieExportUtil.getSelfieExportDir();
                String fileName = SelfieExportUtil.getUniqueFileName(docsDir.getAbsolutePath(), prefix + ".jpg");
                String outPath = FileUtils3.buildPath(docsDir.getAbsolutePath(), fileName);
                try {
                    File sourceFile = new File(localUrl);
                    File destFile = new File(outPath);
                    FileUtils3.copyFile(sourceFile, destFile);
                    files.add(outPath);
                    ScreenMetrics.instance.sendBroadcast(
                            AppContextHolder.getAppContext(), outPath);
                } catch (Exception error) {
                    // A failed copy clears the flag, but the loop carries on, so later assets are
                    // still copied and paths already added stay in the list.
                    allCopied = false;
                }
            }
        }
        // Copied into a final local so the posted lambda can capture it; files is complete before
        // the post.
        final boolean success = allCopied;
        ThreadManager.post(2, () -> CertQuanoVelHandler.onJpegExported(handler, success, notify, finalCb, files));
    }
}
