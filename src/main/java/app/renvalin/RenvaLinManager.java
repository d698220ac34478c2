/*
 * Routes an export request to one of seven handlers keyed by result type, all built once in the
 * constructor from the same ExportInput. export looks up the handler for the context's result type
 * and passes it to checkPermission. The handlers' runExport methods write files under getWorkDir,
 * mostly on ThreadManager threads, and report through the ExportCallback with onFilesReady or
 * onError. The shared mode field, read by the long image, JPEG and PDF handlers, decides whether a
 * local file path is delivered (0) or an empty URL or uploaded PDF (1). The Word and Excel
 * handlers share the static helpers runOcrExport and runOfficeExport.
 */
package app.renvalin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.export.ExportContext;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.edit.export.Pic2OfficeTask;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewPresenter;
import com.alrivik.feature.study.main.detector.image.ImageCombiner;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.pdf.PDFExportProcessor;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;
import app.context2.AppContextHolder;
import exportmodel.ExportItem;
import app.export2.ExportOptions;
import app.fileio2.FileUtils2;
import imageloader.ImageLoader;
import oss.upload2.OssUploader;
import rx.schedulers.SchedulerProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RenvaLinManager {
    /**
     * One handler per supported result type, filled only in the constructor, so a type missing
     * here makes export fail with code 5.
     */
    private final ConcurrentHashMap<IExportManager.ExportResultType, PaperLocalExportManager.ExportHandler>
        exporters = new ConcurrentHashMap<>();
    /**
     * Output mode: 0 delivers local file paths; 1 makes the long image and JPEG handlers report
     * one empty URL and the PDF handler upload its file.
     */
    private int mode = 0;

    /**
     * Every handler gets the same input; all seven are inner classes, so they also read this
     * instance's mode.
     */
    public RenvaLinManager(PaperLocalExportManager.ExportInput input, int mode) {
        exporters.put(IExportManager.ExportResultType.WORD, new WordExporter(input));
        exporters.put(IExportManager.ExportResultType.EXCEL, new ExcelExporter(input));
        exporters.put(IExportManager.ExportResultType.PDF, new PdfExporter(input));
        exporters.put(IExportManager.ExportResultType.PDF_TEXT, new PdfTextExporter(input));
        exporters.put(IExportManager.ExportResultType.JPEG, new JpegExporter(input));
        exporters.put(IExportManager.ExportResultType.LONG_JPEG, new LongJpegExporter(input));
        exporters.put(IExportManager.ExportResultType.STANDARD_PDF, new StandardPdfExporter(input));

        // The exporters read mode each time they run, not when they are built, so assigning it
        // after the map is filled still takes effect.
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Does not run the export itself. An unsupported type fails at once with code 5 and a message
     * naming the type; otherwise the handler's checkPermission gets an ExportValueCallback holding
     * the handler, data, callback and dialog options.
     */
    public void export(@NonNull ExportContext<ShareExportData> context) {
        ShareExportData data = context.data;
        IExportManager.ExportResultType resultType = context.resultType;
        ExportCallback callback = context.callback;
        ExportOptions exportOptions = context.dialogParam;

        PaperLocalExportManager.ExportHandler exportHandler = exporters.get(resultType);
        if (exportHandler == null) {
            callback.onError(5, "not support " + resultType);
        } else {
            exportHandler.checkPermission(new ExportValueCallback(exportHandler, data, callback, exportOptions));
        }
    }

    /**
     * Temporary export folder: the external app "tmp" subdirectory plus a dot-prefixed
     * ".camera_pc" folder, e.g. <tmp dir>/.camera_pc; the exporters build their output paths under
     * it.
     */
    public static String getWorkDir() {
        return FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator + ".camera_pc";
    }

    /**
     * Asks PaperLocalExportManager to turn the HTML data into a standard PDF and forwards the
     * first returned file URL.
     */
    public class StandardPdfExporter extends BaseLocalExporter {
        public StandardPdfExporter(PaperLocalExportManager.ExportInput exportInput) {
            super(IExportManager.ExportResultType.STANDARD_PDF, true, exportInput);
        }

        @Override
        public void runExport(ShareExportData data, ExportCallback callback, ExportOptions exportOptions) {
            String bizName = exportInput.bizName;

            // Runs on a ThreadManager thread, so export returns before the conversion starts.
            ThreadManager.execute(() -> {
                PaperLocalExportManager.exportHtmlToStandardPdf(data, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        CommonExportResponseData result = (CommonExportResponseData) response;
                        // A null response, null data or an empty multi-data list counts as failure
                        // with code 116; this goes through the onError below, so the message also
                        // gets the data description prefix.
                        if (result == null || result.getData() == null || result.getData().getMultiData() == null || result.getData().getMultiData().isEmpty()) {
                            onError(116, "no file data");
                        } else {
                            String[] urls = new String[1];
                            // Only the first entry is delivered even when several are returned.
                            urls[0] = result.getData().getMultiData().get(0);
                            ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                            params.resultType = resultType;
                            callback.onFilesReady(urls, params);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Prefixes the described export data so the error shows which input
                        // failed.
                        String message = PaperLocalExportManager.describeExportData(data) + msg;
                        callback.onError(code, message);
                    }
                });

            });
        }
    }

    /**
     * Common base of every exporter in this class; none of them overrides handleResult, so it
     * returns false for all of them.
     */
    public abstract class BaseLocalExporter extends PaperLocalExportManager.BaseExporter {
        public BaseLocalExporter(IExportManager.ExportResultType resultType, boolean needPermission, PaperLocalExportManager.ExportInput exportInput) {
            super(resultType, needPermission, exportInput);
        }

        @Override
        public boolean handleResult(String[] urls, ExportCallback.ExportParams param) {
            return false;
        }
    }

    /**
     * Stitches the cached page images into one tall JPEG.
     */
    public class LongJpegExporter extends BaseLocalExporter {
        public LongJpegExporter(PaperLocalExportManager.ExportInput exportInput) {
            super(IExportManager.ExportResultType.LONG_JPEG, true, exportInput);
        }

        /**
         * Resolves each non-empty first value through the cache: a FileCache gives its file path
         * and a SmartImageCache its getPath2. Any other entry or empty result is dropped, so the
         * combined image can have fewer pages than there are inputs. Any exception, including one
         * from ImageCombiner, is reported with code 2.
         */
        private void buildLongImage(ShareExportData data, ExportCallback callback) {
            try {
                List<String> paths = data.getFirstValues();
                ArrayList<String> imagePaths = new ArrayList<>();
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        String imagePath = null;
                        CacheItem cache = CacheManager.getInstance().getCacher().get(path);
                        if (cache instanceof CacheItem.FileCache) {
                            imagePath = ((CacheItem.FileCache) cache).getFilePath();
                        } else if (cache instanceof CacheItem.SmartImageCache) {
                            imagePath = ((CacheItem.SmartImageCache) cache).getPath2();
                        }
                        if (!TextUtils.isEmpty(imagePath)) {
                            imagePaths.add(imagePath);
                        }
                    }
                }

                if (mode == 0) {
                    // An empty returned path means the combine failed and is reported with code
                    // 113; the file name comes from the inherited fileNameBase.
                    String imagePath = ImageCombiner.INSTANCE.combineImages(imagePaths, false, 300, 1000, 120, fileNameBase);
                    if (TextUtils.isEmpty(imagePath)) {
                        callback.onError(113, PaperLocalExportManager.describeExportData(data) + "create long image error");
                    } else {
                        String[] urls = new String[1];
                        urls[0] = imagePath;
                        ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                        params.resultType = IExportManager.ExportResultType.LONG_JPEG;
                        callback.onFilesReady(urls, params);
                    }
                } else if (mode == 1) {
                    // Mode 1 delivers one empty-string URL without combining, so the paths
                    // resolved above go unused.
                    String[] urls = new String[1];
                    urls[0] = "";
                    ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                    params.resultType = IExportManager.ExportResultType.LONG_JPEG;
                    callback.onFilesReady(urls, params);
                }
            } catch (Exception e) {
                callback.onError(2, PaperLocalExportManager.describeExportData(data) + "create long image error");
            }

        }

        @Override
        public void runExport(ShareExportData data, ExportCallback callback, ExportOptions exportOptions) {
            // Work runs off the calling thread, and errors reach the callback from there.
            ThreadManager.execute(() -> {
                buildLongImage(data, callback);
            });
        }
    }

    public class JpegExporter extends BaseLocalExporter {
        public JpegExporter(PaperLocalExportManager.ExportInput exportInput) {
            super(IExportManager.ExportResultType.JPEG, true, exportInput);
        }

        /**
         * Copies each resolved image into the work directory as index-numbered .jpg files. The
         * index counts every map entry, skipped empty paths included, so entries A, (empty), C
         * produce files with indices 1 and 3. One failed copy fails the whole export with code 2,
         * and files already copied stay in the work directory.
         */
        private void copyImages(ShareExportData data, ExportCallback callback) {
            Map<String, String> data1 = CyleRioUtils.resolveCacheTexts(data.getFirstValues());

            int index = 0;
            boolean success = true;
            ArrayList<String> fileList = new ArrayList<>();
            // Order follows the map returned by resolveCacheTexts.
            for (Map.Entry<String, String> entry : data1.entrySet()) {
                index++;
                String path = entry.getValue();
                String targetFileName = buildFileBaseName(getWorkDir(), "jpg", index, fileNameBase) + ".jpg";
                String targetFilePath = FileUtils2.joinPath(getWorkDir(), targetFileName);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                try {
                    FileUtils2.copyFile(new File(path), new File(targetFilePath));
                    fileList.add(targetFilePath);
                } catch (Exception e) {
                    success = false;
                }
            }
            // All copied paths are delivered together; if no path was usable the array is empty.
            if (success) {
                String[] urls = fileList.toArray(new String[0]);
                ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                params.resultType = IExportManager.ExportResultType.JPEG;
                callback.onFilesReady(urls, params);
            } else {
                callback.onError(2, PaperLocalExportManager.describeExportData(data) + "copy image error");
            }
        }

        @Override
        public void runExport(ShareExportData data, ExportCallback callback, ExportOptions exportOptions) {
            // Mode 0 chooses by input: image data is copied directly on a background thread, and
            // any other data is rendered from HTML to pictures, with MultiFileExportListener
            // receiving the results.
            if (mode == 0) {
                if (exportInput.dataType == IExportManager.ExportDataType.IMAGE) {
                    ThreadManager.execute(() -> {
                        copyImages(data, callback);
                    });
                } else {
                    // Copied into a local so the lambda and the listener use this handler's result
                    // type.
                    IExportManager.ExportResultType resultType2 = resultType;
                    ResultCallback listener = new MultiFileExportListener(fileNameBase, callback, resultType2, data);
                    ThreadManager.execute(() -> PaperLocalExportManager.exportHtmlToPic(data, resultType2, listener));
                }
            } else if (mode == 1) {
                // Mode 1 skips rendering and reports a single empty URL on the calling thread.
                String[] urls = new String[1];
                urls[0] = "";
                ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                params.resultType = IExportManager.ExportResultType.JPEG;
                callback.onFilesReady(urls, params);
            }
        }
    }

    /**
     * Converts the HTML data to a PDF whatever the input data type.
     */
    public class PdfTextExporter extends BaseLocalExporter {
        public PdfTextExporter(PaperLocalExportManager.ExportInput exportInput) {
            super(IExportManager.ExportResultType.PDF_TEXT, true, exportInput);
        }


        @Override
        public void runExport(ShareExportData data, ExportCallback callback, ExportOptions exportOptions) {
            String bizName = exportInput.bizName;
            IExportManager.ExportResultType resultType2 = resultType;
            // The target path is computed on the caller thread and given to
            // SingleFileExportListener, which also holds this manager.
            String targetFilePath = buildSavePath(getWorkDir(), "pdf.tmp", -1);
            ResultCallback listener = new SingleFileExportListener(RenvaLinManager.this, targetFilePath, callback, resultType2, data);

            ThreadManager.execute(() -> {
                // Both the callback and the listener are passed on; how each is used is up to
                // exportHtmlToPdf.
                PaperLocalExportManager.exportHtmlToPdf(data, resultType2, callback, listener);
            });
        }
    }

    /**
     * Builds a PDF either from HTML, for text input under the "word" biz name, or from the page
     * images, then passes the image-based file to deliver.
     */
    public class PdfExporter extends BaseLocalExporter {
        public PdfExporter(PaperLocalExportManager.ExportInput exportInput) {
            super(IExportManager.ExportResultType.PDF, true, exportInput);
        }

        /**
         * Mode 0 returns the local PDF path unchanged. Mode 1 uploads the file, and
         * SendToPcCallback reports the outcome with the size measured before the upload; a missing
         * file is reported as a failure with the message "empty file".
         */
        private void deliver(@NonNull ExportCallback callback, String filePath) {
            if (mode == 0) {
                String[] urls = new String[1];
                urls[0] = filePath;
                ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                params.resultType = IExportManager.ExportResultType.PDF;
                callback.onFilesReady(urls, params);
            } else if (mode == 1) {
                long fileSize = FileUtils2.getFileSize(filePath);
                SendToPcCallback callback2 = new SendToPcCallback(callback, fileSize);
                if (FileUtils2.isFileExists(filePath)) {
                    // Object key is the millisecond time, an underscore, a random UUID and ".pdf",
                    // so repeated uploads of the same file do not collide in practice.
                    String fileKey = System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + ".pdf";
                    try {
                        // The upload subscribes on the background looper; values go to
                        // UrlResultConsumer and errors to ErrorResultConsumer, both wrapping
                        // callback2.
                        OssUploader.upload(new HashMap<>(), fileKey, "send_to_pc", filePath, null)
                                .subscribeOn(SchedulerProvider.from(ThreadManager.getBackgroundLooper()))
                                .subscribe(new UrlResultConsumer(callback2), new ErrorResultConsumer(callback2));
                    } catch (Throwable throwable) {
                        // An error thrown while setting up the upload is reported through the same
                        // callback as a failed Pair carrying the exception message.
                        callback2.onReceiveValue(new Pair<>(false, throwable.getMessage()));
                    }
                } else {
                    callback2.onReceiveValue(new Pair<>(false, "empty file"));
                }
            }
        }

        /**
         * Runs on the caller's thread up to the PDFExportProcessor call. Empty input fails with
         * code 108; each path is resolved through the cache, and paths whose files do not exist
         * are dropped.
         */
        private void renderPdf(ShareExportData data, ExportCallback callback, ExportOptions exportOptions) {
            ArrayList<String> images = (ArrayList<String>) data.getFirstValues();
            if (images.isEmpty()) {
                callback.onError(108, PaperLocalExportManager.describeExportData(data) + "image is empty");
                return;
            }

            PicturesPDFRequest pdfRequest = new PicturesPDFRequest();
            ArrayList<String> rImages = new ArrayList<>();
            for (String image : images) {
                String item = CyleRioUtils.resolveCacheText(image);
                if (!FileUtils2.isFileExists(item)) {
                    continue;
                }
                rImages.add(item);
            }
            // Uses the default PDF settings and scale type 1, and saves into the work directory
            // under a "pdf.tmp" save path.
            pdfRequest.setBiz(exportInput.bizName)
                    .setSaveDir(getWorkDir())
                    .setScaleType(1)
                    .setSaveFileTitle(buildSavePath(getWorkDir(), "pdf.tmp", -1))
                    .withSettingConfig(PDFSettingConfig.getDefaultPDFSettingConfig())
                    .setImageFilePath(rImages);
            // A right-bottom watermark is added only when isMemberValid returns false. A remote
            // watermark URL is used when one is present; otherwise the bundled logo is used.
            if (!CameraMemberHelper.isMemberValid()) {
                Pair<String, String> watermarkUrl = PDFExportPreviewPresenter.getPreviewExportUrls();
                if (watermarkUrl == null || TextUtils.isEmpty(watermarkUrl.second)) {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.icon_quark_mark);
                    // The width argument is the logo's aspect ratio; a 200x100 bitmap gives 2.0.
                    float watermarkWidth = 1.0f * logoBitmap.getWidth() / logoBitmap.getHeight();
                    pdfRequest.withRightBottomWatermark(logoBitmap, watermarkWidth, 0.06f, 0.074f, 0.01f);
                    PDFExportProcessor.exportPdf(pdfRequest, (PicturesPDFResult result) -> {
                        deliver(callback, result.getPDFFilePath());
                    });
                } else {
                    // Loads the remote image asynchronously, and WatermarkImageTarget finishes the
                    // export whether the load succeeds or fails.
                    ImageLoader.with(AppContextHolder.getContext()).asBitmap().load(watermarkUrl.second).into(new WatermarkImageTarget(pdfRequest, callback));
                }
            } else {
                // With no watermark, the request goes straight to the processor.
                PDFExportProcessor.exportPdf(pdfRequest, (PicturesPDFResult result) -> {
                    deliver(callback, result.getPDFFilePath());
                });
            }
        }

        @Override
        public void runExport(ShareExportData data, ExportCallback callback, ExportOptions exportOptions) {
            // Text data under the "word" biz name takes the HTML route like PdfTextExporter and
            // never reaches deliver, so mode has no effect on it; all other input is rendered from
            // images.
            if (TextUtils.equals(exportInput.bizName, "word") && exportInput.dataType == IExportManager.ExportDataType.TEXT) {
                IExportManager.ExportResultType resultType2 = resultType;
                String targetFilePath = buildSavePath(getWorkDir(), "pdf.tmp", -1);
                ResultCallback listener = new SingleFileExportListener(RenvaLinManager.this, targetFilePath, callback, resultType2, data);
                ThreadManager.execute(() -> {
                    PaperLocalExportManager.exportHtmlToPdf(data, resultType2, callback, listener);
                });
            } else {
                renderPdf(data, callback, exportOptions);
            }

        }

        /**
         * Completes the PDF export once the remote watermark bitmap loads; if the load fails it
         * falls back to the bundled logo, so the export still finishes with a watermark.
         */
        private class WatermarkImageTarget extends SimpleTarget<Bitmap> {

            private final PicturesPDFRequest pdfRequest;
            private final ExportCallback callback;

            public WatermarkImageTarget(PicturesPDFRequest pdfRequest, ExportCallback callback) {
                this.pdfRequest = pdfRequest;
                this.callback = callback;
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Bitmap logoBitmap = resource;
                // Same aspect-ratio width and placement values as the bundled logo path.
                float watermarkWidth = 1.0f * logoBitmap.getWidth() / logoBitmap.getHeight();
                pdfRequest.withRightBottomWatermark(logoBitmap, watermarkWidth, 0.06f, 0.074f, 0.01f);
                PDFExportProcessor.exportPdf(pdfRequest, (PicturesPDFResult result) -> {
                    deliver(callback, result.getPDFFilePath());
                });
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Calls super first, then builds the watermark from the bundled logo.
                super.onLoadFailed(errorDrawable);
                Bitmap logoBitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.icon_quark_mark);
                float watermarkWidth = 1.0f * logoBitmap.getWidth() / logoBitmap.getHeight();
                pdfRequest.withRightBottomWatermark(logoBitmap, watermarkWidth, 0.06f, 0.074f, 0.01f);
                PDFExportProcessor.exportPdf(pdfRequest, (PicturesPDFResult result) -> {
                    deliver(callback, result.getPDFFilePath());
                });
            }
        }
    }

    /**
     * Produces an xlsx file: image input goes through OCR version V1, and other input through
     * office text export with arguments 2 and 2.
     */
    public class ExcelExporter extends BaseLocalExporter {
        public ExcelExporter(PaperLocalExportManager.ExportInput exportInput) {
            super(IExportManager.ExportResultType.EXCEL, true, exportInput);
        }

        @Override
        public void runExport(ShareExportData data, ExportCallback callback, ExportOptions exportOptions) {
            // Reads the second values, unlike the image-based exporters; an empty list fails with
            // code 108 before any work starts.
            List<String> images = data.getSecondValues();
            if (images.isEmpty()) {
                callback.onError(108, PaperLocalExportManager.describeExportData(data) + "image is empty");
                return;
            }

            if (exportInput.dataType == IExportManager.ExportDataType.IMAGE) {
                runOcrExport(RenvaLinManager.this, exportInput.bizName, resultType, data, images, buildSavePath(getWorkDir(), "xlsx.tmp", -1),
                        ShareExportConstants.OcrVersion.V1, callback);
            } else {
                runOfficeExport(RenvaLinManager.this, exportInput.bizName, resultType, data, 2, 2, buildSavePath(getWorkDir(), "xlsx.tmp", -1), callback);
            }
        }
    }

    /**
     * Wraps the images in a Pic2OfficeTask whose results go to SingleImageExportListener with the
     * target path, then queues the task on ThreadManager, so this returns at once.
     */
    private static void runOcrExport(RenvaLinManager export, String bizName, IExportManager.ExportResultType resultType2, ShareExportData data, List<String> images, String targetFilePath,
                                     ShareExportConstants.OcrVersion ocrVersion, ExportCallback callback) {
        SingleImageExportListener listener = new SingleImageExportListener(export, targetFilePath, callback, resultType2, data);
        Pic2OfficeTask task = new Pic2OfficeTask(images, data, resultType2, ocrVersion, null, listener);
        ThreadManager.execute(task);
    }

    /**
     * Calls exportTextToOffice on the current thread with a PdfExportListener. The int resultType
     * and resultFormat are passed through unchanged and are separate from the enum resultType2.
     */
    private static void runOfficeExport(RenvaLinManager export, String bizName, IExportManager.ExportResultType resultType2, ShareExportData data, int resultType, int resultFormat, String targetFilePath,
                                        ExportCallback callback) {
        PdfExportListener listener = new PdfExportListener(export, targetFilePath, callback, resultType2, data);
        PaperLocalExportManager.exportTextToOffice(bizName, resultType2, data, resultType, resultFormat, callback, listener);
    }

    /**
     * Chooses among OCR export, direct form OCR and office text export to produce a docx file.
     */
    public class WordExporter extends BaseLocalExporter {
        public WordExporter(PaperLocalExportManager.ExportInput exportInput) {
            super(IExportManager.ExportResultType.WORD, true, exportInput);
        }

        @Override
        public void runExport(ShareExportData data, ExportCallback callback, ExportOptions exportOptions) {
            List<String> images = data.getSecondValues();
            if (images.isEmpty()) {
                callback.onError(108, PaperLocalExportManager.describeExportData(data) + "image is empty");
                return;
            }

            if (exportInput.dataType == IExportManager.ExportDataType.IMAGE) {
                runOcrExport(RenvaLinManager.this, exportInput.bizName, resultType, data, images, buildSavePath(getWorkDir(), "docx.tmp", -1),
                        ShareExportConstants.OcrVersion.V1, callback);
            } else {
                if (TextUtils.equals(exportInput.bizName, "word_restore_1") || TextUtils.equals(exportInput.bizName, "scan_document")) {
                    // Content marked with layout version 3 or 4 goes through the direct OCR form export
                    ShareExportConstants.OcrVersion ocrVersion = ShareExportConstants.OcrVersion.V1;
                    // Scans items in order and stops at the first content holding either marker,
                    // so an item with version="4" placed before one with version="3" selects
                    // V2_VER4.
                    for (ExportItem item : data.items) {
                        String content = item.getContent();
                        if (TextUtils.isEmpty(content)) {
                            continue;
                        }
                        if (content.contains("version=\"3\"")) {
                            ocrVersion = ShareExportConstants.OcrVersion.V2_VER3;
                            break;
                        } else if (content.contains("version=\"4\"")) {
                            ocrVersion = ShareExportConstants.OcrVersion.V2_VER4;
                            break;
                        }
                    }

                    // Office export with arguments 3 and 2 runs when no marker was found or
                    // isOldExportWordApi is true; otherwise the OCR task runs with result type
                    // WORD_FORM_DIRECT and the detected version.
                    if (ocrVersion == ShareExportConstants.OcrVersion.V1 || ShareExportConstants.isOldExportWordApi()) {
                        runOfficeExport(RenvaLinManager.this, exportInput.bizName, resultType, data, 3, 2,
                                buildSavePath(getWorkDir(), "docx.tmp", -1), callback);
                    } else {
                        runOcrExport(RenvaLinManager.this, exportInput.bizName, IExportManager.ExportResultType.WORD_FORM_DIRECT, data, images, buildSavePath(getWorkDir(), "docx.tmp", -1),
                                ocrVersion, callback);
                    }
                } else {
                    // Other biz names with non-image data use office export with arguments 2 and
                    // 1.
                    runOfficeExport(RenvaLinManager.this, exportInput.bizName, resultType, data, 2, 1,
                            buildSavePath(getWorkDir(), "docx.tmp", -1), callback);
                }
            }
        }
    }
}
