/*
 * Routes each requested export (PDF, image, Word/Excel, print, social share and others) to the
 * handler and state tracker registered for its result type. The constructor builds a handler map
 * for PaperLocalExportManager and a list of ExportStateManager items. dispatchExport picks the
 * item, then either waits for a caller's future on the main thread or posts the work. doExport
 * then either reuses a recorded result or starts a new export through ExportFutureResolver, and
 * attaches ShareExportTask on the main thread. The static helpers build the export context, report
 * ready files, upload to the cloud drive and pass results back to the local handler.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader;
import com.alrivik.feature.study.edit.export.ExportContext;
import com.alrivik.feature.study.edit.export.ExportDetectStrategy;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.edit.export.ImageAggDetectStrategy;
import com.alrivik.feature.study.edit.export.NoDetectStrategy;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportDataType;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;
import com.alrivik.feature.study.shareexport.pcasset.PcAssetExportManager;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;
import com.ucweb.common.util.thread.ThreadManager;
import app.support.MainThreadExecutor;
import app.file2.FileUtils3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance serves both ExportTaskDispatcher and ShareExporter. Its routing tables are built in
 * the constructor, and exportItems is filled only there, so the set of result types it can
 * dispatch is fixed per instance.
 */
public class ShareExportManager implements ExportTaskDispatcher, ShareExporter {
    /**
     * dispatchExport scans this list in order and takes the first item whose fileType equals the
     * requested result type. Each type is added once, so the order only affects lookup time.
     */
    private final List<ExportStateManager> exportItems = new ArrayList<>();
    /**
     * Holds the map from result type to handler built in the constructor. doExport sets the file
     * name base on every handler in it, and exportWithFuture looks up the handler for a finished
     * task here.
     */
    private final PaperLocalExportManager localExportManager;
    /**
     * Never null: a missing config is replaced by a default holder. Its inner shareConfig is
     * passed to the four standard PDF handlers.
     */
    private final ShareExportConfigHolder shareConfig;

    /**
     * Resolved once from the file name, used as the biz name, at construction, and passed along
     * with every cloud upload.
     */
    private final IExportManager.ExportSource exportSource;
    /**
     * A PDF state tracker limited to CLOUD_DRIVE exports and returned by getEditExporter. It is
     * not in exportItems, so dispatchExport never selects it.
     */
    private final ExportStateManager test;
    /**
     * Not final, because resetUploader swaps it. exportWithFuture reads the current instance when
     * it uploads, while PaperLocalExportManager keeps the instance it was given in the
     * constructor.
     */
    private CloudDriveExportUploader uploader;

    /**
     * Collects the constructor arguments. autoSave defaults to true and the data type to IMAGE;
     * every other field stays null until it is set.
     */
    public static class ShareExportBuilder {
        private LifecycleOwner owner;
        private boolean autoSave = true;
        private String sourceId;
        private ShareExportConfigHolder config;
        private IExportManager.ExportDataType dataType = IExportManager.ExportDataType.IMAGE;
        private List<ExportResultType> resultTypes;
        private String fileName;
        private String outputPath;
        /** The result page's export tracker, null outside a result page session. */
        private ExportTrackerHolder trackerHolder;

        /**
         * Passes the collected values to the package-private constructor with a null empty-holder.
         * A null config is replaced by a default holder there.
         */
        public ShareExportManager build() {
            return new ShareExportManager(owner, autoSave, sourceId, fileName, config, dataType, resultTypes, outputPath, null);
        }

        public ShareExportBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public ShareExportBuilder setSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public ShareExportBuilder setDataType(ExportDataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public ShareExportBuilder setConfig(ShareExportConfigHolder config) {
            this.config = config;
            return this;
        }

        public ShareExportBuilder setResultTypes(List<ExportResultType> exportTypes) {
            this.resultTypes = exportTypes;
            return this;
        }

        /**
         * The owner is handed to every ExportStateManager built in the constructor, including the
         * tracker returned by getEditExporter.
         */
        public ShareExportBuilder setOwner(LifecycleOwner owner) {
            this.owner = owner;
            return this;
        }

        public ShareExportBuilder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        /**
         * Only the three image-aggregated PDF handlers built in the constructor receive this flag.
         */
        public ShareExportBuilder setAutoSave(boolean autoSave) {
            this.autoSave = autoSave;
            return this;
        }

        /** The biz name: the same value the other builders pass to setFileName. */
        public ShareExportBuilder setBiz(String biz) {
            return setFileName(biz);
        }

        public ShareExportBuilder setTrackerHolder(ExportTrackerHolder trackerHolder) {
            this.trackerHolder = trackerHolder;
            return this;
        }
    }


    /**
     * Wires everything at once. dispatchExport looks a result type up in exportItems, and
     * exportWithFuture looks it up in the handler map, so a new type needs an entry in both.
     */
    ShareExportManager(
        LifecycleOwner owner,
        boolean autoSave,
        String sourceId,
        String fileName,
        ShareExportConfigHolder config,
        ExportDataType dataType,
        List<ExportResultType> resultTypes,
        String outputPath,
        ShareExportEmptyHolder holder
    ) {
        // The file name doubles as the biz name here, which is why setBiz just forwards to
        // setFileName.
        exportSource = exportsource.ExportSourceFactory.fromBizName(fileName);
        shareConfig = config == null ? new ShareExportConfigHolder() : config;
        // One shared input (name, data type, output path) is given to every handler registered
        // below.
        PaperLocalExportManager.ExportInput input = new PaperLocalExportManager.ExportInput(fileName, dataType, outputPath);
        ConcurrentHashMap<ExportResultType, PaperLocalExportManager.ExportHandler> map = new ConcurrentHashMap<>();
        map.put(ExportResultType.PC, new PaperLocalExportManager.PcExporter(input));
        map.put(ExportResultType.PC_ASSET, new PcAssetExportManager(input));
        map.put(ExportResultType.CERT_CLOUD_PRINT, new certprint.CertCloudPrintExporter(input));
        //纯文本导出
        map.put(ExportResultType.COPY_TEXT, new PaperLocalExportManager.CopyTextExporter(input));
        map.put(ExportResultType.PDF, new PaperLocalExportManager.PdfExporter(autoSave, input));
        map.put(ExportResultType.PDF_TEXT, new PaperLocalExportManager.PdfTextExporter(autoSave, input));
        map.put(ExportResultType.PDF_DIRECT, new PaperLocalExportManager.PdfDirectExporter(autoSave, input));
        // These four standard PDF variants take the holder's inner shareConfig. The holder is
        // never null at this point because of the default above.
        map.put(ExportResultType.STANDARD_PDF, new PaperLocalExportManager.StandardPdfExporter(input, shareConfig.shareConfig));
        map.put(ExportResultType.STANDARD_PDF_SHARE, new PaperLocalExportManager.StandardPdfShareExporter(input, shareConfig.shareConfig));
        map.put(ExportResultType.STANDARD_PDF_BIND, new PaperLocalExportManager.StandardPdfBindExporter(input, shareConfig.shareConfig));
        map.put(ExportResultType.PRINT_STANDARD_PDF, new PaperLocalExportManager.PrintStandardPdfExporter(input, shareConfig.shareConfig));
        //原图pdf
        map.put(ExportResultType.ORIGIN_PIC_PDF, new PaperLocalExportManager.OriginPicPdfExporter(input));
        map.put(ExportResultType.ORIGIN_PIC_PDF_BIND, new PaperLocalExportManager.OriginPicPdfBindExporter(input));
        //图片
        map.put(ExportResultType.JPEG, new PaperLocalExportManager.JpegExporter(input));
        // The three selfie gallery entries share one handler class and differ only in the variant
        // tag passed as the second argument.
        map.put(ExportResultType.SAVE_SELFIE_FORMAT_IMAGE, new ImageGalleryExporter(input, "format"));
        map.put(ExportResultType.SAVE_SELFIE_HD_IMAGE, new ImageGalleryExporter(input, "origin"));
        map.put(ExportResultType.SAVE_SELFIE_PRINT_IMAGE, new ImageGalleryExporter(input, "print"));
        map.put(ExportResultType.LONG_JPEG, new PaperLocalExportManager.LongJpegExporter(input));
        map.put(ExportResultType.PRINT, new PaperLocalExportManager.PrintExporter(input));

        //文档
        map.put(ExportResultType.WORD_FORM, new PaperLocalExportManager.WordFormExporter(input));
        map.put(ExportResultType.WORD_FORM_GUIDE, new PaperLocalExportManager.WordFormGuideExporter(input));
        map.put(ExportResultType.WORD_FORM_DIRECT, new PaperLocalExportManager.WordFormDirectExporter(input));
        // WORD_FORM_DIRECT2 gets a separate instance of the same handler class used for
        // WORD_FORM_DIRECT.
        map.put(ExportResultType.WORD_FORM_DIRECT2, new PaperLocalExportManager.WordFormDirectExporter(input));
        map.put(ExportResultType.WORD_FORM_DOC_URL, new PaperLocalExportManager.WordFormDocUrlExporter(input));
        map.put(ExportResultType.EXCEL_FORM_DOC_URL, new PaperLocalExportManager.ExcelFormDocUrlExporter(input));
        map.put(ExportResultType.WORD, new PaperLocalExportManager.WordExporter(input));
        map.put(ExportResultType.EXCEL, new PaperLocalExportManager.ExcelExporter(input));
        map.put(ExportResultType.EXCEL_FORM, new PaperLocalExportManager.ExcelFormExporter(input));
        map.put(ExportResultType.EXCEL_FILE_DIRECT, new PaperLocalExportManager.ExcelFileDirectExporter(input));
        map.put(ExportResultType.EXCEL_FORM_DIRECT, new PaperLocalExportManager.ExcelFormDirectExporter(input));
        map.put(ExportResultType.DOWNLOAD_WORD, new PaperLocalExportManager.DownloadWordExporter(input));
        map.put(ExportResultType.SHARE_WORD, new PaperLocalExportManager.ShareWordExporter(input));
        map.put(ExportResultType.DOWNLOAD_EXCEL, new PaperLocalExportManager.DownloadExcelExporter(input));
        map.put(ExportResultType.SHARE_EXCEL, new PaperLocalExportManager.ShareExcelExporter(input));

        //分享
        map.put(ExportResultType.SHARE_QQ, new PaperLocalExportManager.ShareSocialExporter(ExportResultType.SHARE_QQ, input));
        map.put(ExportResultType.SHARE_WX, new PaperLocalExportManager.ShareSocialExporter(ExportResultType.SHARE_WX, input));
        map.put(ExportResultType.SHARE_DING_TALK, new PaperLocalExportManager.ShareSocialExporter(ExportResultType.SHARE_DING_TALK, input));
        map.put(ExportResultType.SHARE_SMS, new PaperLocalExportManager.ShareSocialExporter(ExportResultType.SHARE_SMS, input));
        map.put(ExportResultType.SHARE_MORE, new PaperLocalExportManager.ShareSocialExporter(ExportResultType.SHARE_MORE, input));
        map.put(ExportResultType.SHARE_MINIPROGRAM, new PaperLocalExportManager.ShareSocialExporter(ExportResultType.SHARE_MINIPROGRAM, input));
        map.put(ExportResultType.SHARE_LINK, new PaperLocalExportManager.ShareLinkExporter(input));
        map.put(ExportResultType.SHARE_OS, new PaperLocalExportManager.ShareOsExporter(input));
        map.put(ExportResultType.DOWNLOAD_PDF, new PaperLocalExportManager.DownloadPdfExporter(input));
        map.put(ExportResultType.SHARE_PDF, new PaperLocalExportManager.SharePdfExporter(input));
        // Created before the local export manager because that manager receives this same uploader
        // instance.
        uploader = new CloudDriveExportUploader(sourceId);
        localExportManager = new PaperLocalExportManager(map, uploader, resultTypes);
        // Types built with NoDetectStrategy are registered with no export-type list. Most
        // image-aggregated types below list the destinations they accept, usually LOCAL plus
        // CLOUD_DRIVE.
        exportItems.add(new ExportStateManager(ExportResultType.PC, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(ExportResultType.PC_ASSET, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(ExportResultType.CERT_CLOUD_PRINT, owner, new NoDetectStrategy()));
        //纯文本导出
        exportItems.add(new ExportStateManager(ExportResultType.COPY_TEXT, owner, new NoDetectStrategy()));

        exportItems.add(new ExportStateManager(
            ExportResultType.JPEG, owner, new ImageAggDetectStrategy(ExportResultType.JPEG),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        // The selfie image types accept only LOCAL, unlike JPEG and LONG_JPEG, which also accept
        // CLOUD_DRIVE.
        exportItems.add(new ExportStateManager(
            ExportResultType.SAVE_SELFIE_FORMAT_IMAGE, owner, new ImageAggDetectStrategy(ExportResultType.SAVE_SELFIE_FORMAT_IMAGE),
            IExportManager.ExportType.LOCAL));
        exportItems.add(new ExportStateManager(
            ExportResultType.SAVE_SELFIE_HD_IMAGE, owner, new ImageAggDetectStrategy(ExportResultType.SAVE_SELFIE_HD_IMAGE),
            IExportManager.ExportType.LOCAL));
        exportItems.add(new ExportStateManager(
            ExportResultType.SAVE_SELFIE_PRINT_IMAGE, owner, new ImageAggDetectStrategy(ExportResultType.SAVE_SELFIE_PRINT_IMAGE),
            IExportManager.ExportType.LOCAL));
        exportItems.add(new ExportStateManager(
            ExportResultType.LONG_JPEG, owner, new ImageAggDetectStrategy(ExportResultType.LONG_JPEG),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.PDF, owner, new ImageAggDetectStrategy(ExportResultType.PDF),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.PDF_TEXT, owner, new ImageAggDetectStrategy(ExportResultType.PDF_TEXT),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.PDF_DIRECT, owner, new ImageAggDetectStrategy(ExportResultType.PDF_DIRECT),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(ExportResultType.PRINT, owner, new NoDetectStrategy()));

        //文档
        exportItems.add(new ExportStateManager(ExportResultType.WORD_FORM, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(ExportResultType.WORD_FORM_GUIDE, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(
            ExportResultType.WORD_FORM_DIRECT, owner, new ImageAggDetectStrategy(ExportResultType.WORD_FORM_DIRECT),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.WORD_FORM_DIRECT2, owner, new ImageAggDetectStrategy(ExportResultType.WORD_FORM_DIRECT2),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.WORD, owner, new ImageAggDetectStrategy(ExportResultType.WORD),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.EXCEL, owner, new ImageAggDetectStrategy(ExportResultType.EXCEL),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.EXCEL_FILE_DIRECT, owner, new ImageAggDetectStrategy(ExportResultType.EXCEL_FILE_DIRECT),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.EXCEL_FORM_DIRECT, owner, new ImageAggDetectStrategy(ExportResultType.EXCEL_FORM_DIRECT),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.EXCEL_FORM, owner, new ImageAggDetectStrategy(ExportResultType.EXCEL_FORM),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.DOWNLOAD_WORD, owner, new ImageAggDetectStrategy(ExportResultType.DOWNLOAD_WORD),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.SHARE_WORD, owner, new ImageAggDetectStrategy(ExportResultType.SHARE_WORD),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.DOWNLOAD_EXCEL, owner, new ImageAggDetectStrategy(ExportResultType.DOWNLOAD_EXCEL),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.SHARE_EXCEL, owner, new ImageAggDetectStrategy(ExportResultType.SHARE_EXCEL),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));

        //分享
        exportItems.add(new ExportStateManager(ExportResultType.SHARE_WX, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(ExportResultType.SHARE_MINIPROGRAM, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(ExportResultType.SHARE_QQ, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(ExportResultType.SHARE_DING_TALK, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(ExportResultType.SHARE_SMS, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(ExportResultType.SHARE_MORE, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(ExportResultType.SHARE_LINK, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(ExportResultType.SHARE_OS, owner, new NoDetectStrategy()));
        exportItems.add(new ExportStateManager(
            ExportResultType.DOWNLOAD_PDF, owner, new ImageAggDetectStrategy(ExportResultType.DOWNLOAD_PDF),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.SHARE_PDF, owner, new ImageAggDetectStrategy(ExportResultType.SHARE_PDF),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        // The two doc-URL types use image-aggregation detection but pass no export-type list.
        exportItems.add(new ExportStateManager(
            ExportResultType.WORD_FORM_DOC_URL, owner, new ImageAggDetectStrategy(ExportResultType.WORD_FORM_DOC_URL)));
        exportItems.add(new ExportStateManager(
            ExportResultType.EXCEL_FORM_DOC_URL, owner, new ImageAggDetectStrategy(ExportResultType.EXCEL_FORM_DOC_URL)));
        exportItems.add(new ExportStateManager(
            ExportResultType.STANDARD_PDF, owner, new ImageAggDetectStrategy(ExportResultType.STANDARD_PDF),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.STANDARD_PDF_BIND, owner, new ImageAggDetectStrategy(ExportResultType.STANDARD_PDF_BIND),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.PRINT_STANDARD_PDF, owner, new ImageAggDetectStrategy(ExportResultType.PRINT_STANDARD_PDF),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.STANDARD_PDF_SHARE, owner, new ImageAggDetectStrategy(ExportResultType.STANDARD_PDF_SHARE),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.ORIGIN_PIC_PDF, owner, new ImageAggDetectStrategy(ExportResultType.ORIGIN_PIC_PDF),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        exportItems.add(new ExportStateManager(
            ExportResultType.ORIGIN_PIC_PDF_BIND, owner, new ImageAggDetectStrategy(ExportResultType.ORIGIN_PIC_PDF_BIND),
            IExportManager.ExportType.LOCAL, IExportManager.ExportType.CLOUD_DRIVE));
        // Built like the PDF entry above but limited to CLOUD_DRIVE, and kept out of exportItems
        // so it is reachable only through getEditExporter.
        test = new ExportStateManager(
            ExportResultType.PDF, owner, new ImageAggDetectStrategy(ExportResultType.PDF), IExportManager.ExportType.CLOUD_DRIVE
        );
        // 导出类型分组
        ShareExportRecorder.getInstance().groupTypes(ExportResultType.DOWNLOAD_WORD, ExportResultType.SHARE_WORD);
        // These calls go to the process-wide recorder singleton and run again for every new
        // manager. Each call groups the download and share variants of one format; the last one
        // groups standard PDF with its share and print variants.
        ShareExportRecorder.getInstance().groupTypes(ExportResultType.DOWNLOAD_EXCEL, ExportResultType.SHARE_EXCEL);
        ShareExportRecorder.getInstance().groupTypes(ExportResultType.DOWNLOAD_PDF, ExportResultType.SHARE_PDF);
        ShareExportRecorder.getInstance().groupTypes(ExportResultType.STANDARD_PDF, ExportResultType.STANDARD_PDF_SHARE,
            ExportResultType.PRINT_STANDARD_PDF);
    }

    /**
     * Looks up the state tracker and wraps the callback reference, then defers doExport. With a
     * future, doExport runs on the main thread once the future completes, whether it succeeded or
     * failed. Without one, the work is posted through ThreadManager. In both cases the method
     * returns before any export work starts.
     */
    @Override
    // Raw future and callback: the one signature that implements both ExportTaskDispatcher's and
    // ShareExporter's dispatchExport (as ShareExportHandler's does).
    public void dispatchExport(ListenableFuture future,
                               ExportResultType exportResultType,
                               IExportManager.ExportType exportType,
                               String saveFileName,
                               boolean deleteSourceFile,
                               @NonNull ShareConfigProvider exportRawData,
                               final app.export2.ExportOptions exportOptions,
                               WeakReference callback) {
        CamExportLog.logDebug("ShareExportManager", "export " + future);
        final WeakExportCallback exportCallback = new WeakExportCallback(callback);
        ExportStateManager exporter = null;
        for (ExportStateManager item : exportItems) {
            if (item.fileType == exportResultType) {
                exporter = item;
                break;
            }
        }
        // An unregistered result type fails the debug assertion and then reports error code 108
        // with an empty message; nothing is exported.
        if (exporter == null) {
            debug.DebugAssert.fail("must match");
            exportCallback.onError(108, "");
            return;
        }
        // Copied to a final local so that the lambda and the anonymous Runnable below can capture
        // it.
        final ExportStateManager exporter2 = exporter;
        if (future != null) {
            CamExportLog.logDebug("ShareExportManager", "export future finish");
            // The future's value is never read, only its completion. A failed resource wait
            // therefore still continues into doExport.
            future.addListener(() -> {
                appenv.AppEnvironment.log("word_opt", "资源等待完毕");
                //执行后续导出
                doExport(exportCallback, exporter2, exportResultType, exportType, saveFileName, deleteSourceFile,
                    exportRawData, exportOptions);
            }, MainThreadExecutor.getInstance());
        } else {
            CamExportLog.logDebug("ShareExportManager", "export no future");
            // With no future, doExport runs from ThreadManager rather than on the caller's thread.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    doExport(exportCallback, exporter2, exportResultType, exportType, saveFileName,
                        deleteSourceFile, exportRawData, exportOptions);
                }
            });
        }
    }

    @Override
    public ExportStateManager getEditExporter() {
        // Returns the CLOUD_DRIVE-only PDF tracker, not one of the trackers dispatchExport uses.
        return test;
    }

    @Override
    public void exportDirect(ExportResultType exportResultType, IExportManager.ExportType exportType,
                             String saveFileName, boolean deleteSourceFile,
                             @NonNull ShareConfigProvider exportRawData,
                             app.export2.ExportOptions exportOptions,
                             WeakReference<ExportCallback> callback) {
        // Passing a null future means the export always takes the ThreadManager path in
        // dispatchExport.
        dispatchExport(null, exportResultType, exportType, saveFileName, deleteSourceFile, exportRawData, exportOptions,
            callback);
    }

    @Override
    public IExportManager.ExportSource getExportSource() {
        return exportSource;
    }

    @Override
    public CloudDriveExportUploader getEditExportHelper() {
        // Returns whichever uploader is current, which changes after resetUploader.
        return uploader;
    }

    public void resetUploader(String sourceId) {
        // Later uploads in exportWithFuture and calls to getEditExportHelper see the new instance.
        // An upload already started keeps running on the instance it was called on.
        uploader = new CloudDriveExportUploader(sourceId);
    }

    /**
     * 导出任务完成后，按需上传云盘，并交由本地导出处理结果
     */
    public static void exportWithFuture(
        ShareExportManager shareMgr, long start,
        ListenableFuture<ExportDetectStrategy.ExportTask> task,
        WeakExportCallback callback,
        IExportManager.ExportType exportType,
        ExportResultType exportResultType,
        ExportStateManager exporter,
        ExportData exportData,
        String fileName,
        boolean deleteTmpFile
    ) {
        ExportDetectStrategy.ExportTask exportTask = null;
        try {
            // get blocks if the task is not done. A failed export is rethrown as an
            // ExecutionException wrapping the original error, which the catch below inspects
            // through getCause.
            exportTask = task.get();
            // onFilesReady fires before any upload or local handling, so the page receives the
            // paths even if a later step reports onError.
            callback.onFilesReady(exportTask.paths, exportTask.callback);
            // Only CLOUD_DRIVE and LOCAL_AND_CLOUD_DRIVE upload; a LOCAL export goes straight to
            // the local handler step.
            if (exportType == ExportType.CLOUD_DRIVE || exportType == ExportType.LOCAL_AND_CLOUD_DRIVE) {
                CamExportLog.logInfo("ShareExportManager", "begin upload to cloud " + exportResultType);
                // When an upload is already recorded for the same data and name, upload status is
                // reported at once (null, 0, empty message) and nothing is uploaded again.
                if (exporter.hasExportRecord(exportData, fileName, ExportType.CLOUD_DRIVE)) {
                    CamExportLog.logInfo("ShareExportManager", "has uploaded , callback immediately " + exportResultType);
                    callback.onUploadStatus(null, 0, "");
                } else {
                    // A one-element array gives CloudUploadListener a mutable flag shared by
                    // reference, starting as true.
                    final boolean[] isFirstCallback = new boolean[]{true};
                    String[] paths = exportTask.paths;
                    // Null or empty paths mean no upload and no upload status callback at all.
                    if (paths != null && paths.length > 0) {
                        List<Pair<String, String>> fileNameList = new ArrayList<>();
                        for (String path : paths) {
                            String ext = null;
                            try {
                                // The upload name is fileName followed directly by whatever string
                                // the extension helper returns, with no separator added. A missing
                                // extension or any exception leaves the name null, so only the
                                // path is passed for that file.
                                ext = FileUtils3.getExtension(FileUtils3.getFileName(path), true);
                                if (!TextUtils.isEmpty(ext)) {
                                    Pair<String, String> pair = new Pair<>(path, fileName + ext);
                                    fileNameList.add(pair);
                                } else {
                                    Pair<String, String> pair = new Pair<>(path, null);
                                    fileNameList.add(pair);
                                }
                            } catch (Exception exception) {
                                Pair<String, String> pair = new Pair<>(path, null);
                                fileNameList.add(pair);
                            }
                        }
                        shareMgr.uploader.uploadFiles(fileNameList, new CloudUploadListener(
                            shareMgr, isFirstCallback, exporter, exportData, fileName, exportTask, start, callback), shareMgr.exportSource);
                    }
                }
            }
            // handleResult runs only when deleteTmpFile is true and a handler is registered for
            // the type. Otherwise the local handler never sees the result.
            if (deleteTmpFile) {
                PaperLocalExportManager.ExportHandler exportHandler = shareMgr.localExportManager.getExporter(exportResultType);
                if (exportHandler != null) {
                    exportHandler.handleResult(exportTask.paths, exportTask.callback);
                }
            }
        } catch (Throwable throwable) {
            // Catches any Throwable from the whole sequence, including one thrown by the callbacks
            // themselves, and turns it into a single onError.
            Log.e("ShareExportManager", Log.getStackTraceString(throwable));
            //其他错误直接回调错误码到页面
            if (throwable.getCause() instanceof RxCustomException) {
                RxCustomException cause = (RxCustomException) throwable.getCause();
                callback.onError(cause.getCode(), cause.getMessage());
            } else {
                callback.onError(108, throwable.getMessage());
            }
        }
    }

    /**
     * 图片类缓存
     */
    public static Object queryImageCache(
        ShareExportManager shareMgr,
        long start,
        ShareExportData exportData,
        ShareConfigProvider exportRawData,
        IExportManager.ExportType exportType,
        final app.export2.ExportOptions exportOptions,
        String saveFileName,
        ExportStateManager exporter,
        ExportResultType exportResultType,
        WeakExportCallback callback,
        CallbackToFutureAdapter.Completer<ExportDetectStrategy.ExportTask> completer
    ) {
        // Logs the elapsed milliseconds since start; Locale.CHINA only fixes how the number is
        // formatted.
        CamExportLog.logInfo("ShareExportManager", String.format(Locale.CHINA, "paper get image cache id use %dms",
                (System.currentTimeMillis() - start)));
        // The context carries the data, share options, dialog options, callback and result type
        // into PaperLocalExportManager.export.
        ExportContext<ShareExportData> exportContext = new ExportContext<>();
        exportContext.data = exportData;
        exportContext.shareParam = exportRawData.getExportOption();
        exportContext.dialogParam = exportOptions;
        // The completer is handed to ShareExportCallback. This method never completes it itself,
        // so the future resolves only through that callback.
        exportContext.callback = new ShareExportCallback(shareMgr, saveFileName, exporter, exportData, exportResultType,
                completer, callback);
        exportContext.shareParam = exportRawData.getExportOption();
        exportContext.resultType = exportResultType;
        shareMgr.localExportManager.export(exportContext);
        return null;
    }

    /**
     * 实际执行导出(本地和远程)逻辑构造
     *
     * @param fileName      导出产物的名称
     */
    private void doExport(WeakExportCallback callback,
                          @NonNull ExportStateManager exporter,
                          ExportResultType exportResultType,
                          ExportType exportType,
                          String fileName,
                          boolean deleteSourceFile,
                          @NonNull ShareConfigProvider exportRawData,
                          final app.export2.ExportOptions exportOptions) {
        // Taken here and passed down, so the later elapsed-time logs measure from the start of
        // this call.
        long start = System.currentTimeMillis();
        // The cast requires getExportParams to return an ExportData. Any other type throws here,
        // before the callback is told anything.
        final ExportData exportData = (ExportData) exportRawData.getExportParams();
        // 导出前检查预判
        exporter.preCheck(exportData, fileName);
        //主动提交一次,避免空
        String exportNameBase = TextUtils.isEmpty(fileName) ? ExportNameHelper.defaultExportName() : fileName;
        // Every registered handler gets the name base, not just the selected one. An empty or null
        // name falls back to ExportNameHelper's default, while preCheck and the record key still
        // use the raw name.
        for (PaperLocalExportManager.ExportHandler exportHandler : localExportManager.getExporters().values()) {
            exportHandler.setFileNameBase(exportNameBase);
        }
        // 预检测通过时直接返回缓存结果，否则发起导出
        ListenableFuture<ExportDetectStrategy.ExportTask> future;
        // Only an exact Boolean.TRUE takes the recorded-result path; a null or FALSE value starts
        // a new export.
        if (exporter.getPreCheckResult().getValue() == Boolean.TRUE) {
            ShareRecordKey shareRecordKey = ShareRecordKey.of(exportData, fileName);
            // The recorded task is looked up by data, raw file name and the tracker's type, then
            // wrapped in an already-completed future so that both paths end in the same listener.
            ExportDetectStrategy.ExportTask result = ShareExportRecorder.getInstance().getResult(shareRecordKey, exporter.fileType);
            future = Futures.immediateFuture(result);
        } else {
            //异步执行导出逻辑
            future = CallbackToFutureAdapter.getFuture(new ExportFutureResolver(this, start, exportData, exportRawData, exportType, exportOptions, fileName, exporter, exportResultType,
                callback));
        }
        // ShareExportTask runs on the main thread once the future completes, whichever path
        // produced it. On the recorded-result path that is as soon as the main thread reaches it.
        future.addListener(
            new ShareExportTask(this, start, future, callback, exportType, exportResultType, exporter, exportData, fileName, deleteSourceFile),
            MainThreadExecutor.getInstance()
        );
    }
}
