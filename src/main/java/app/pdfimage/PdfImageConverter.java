/*
 * Turns PDF pages into JPEG image files registered in the app cache, reporting a running page
 * count through a ValueCallback. File paths go through the PDF split module's own converter when
 * the remote engine setting is "1" and the module is loaded; otherwise, and for every content URI,
 * Android's PdfRenderer draws each page via renderPages and renderPageToImage. convertFiles does
 * this synchronously after waiting on the module check, while createPrepareNode and
 * createConvertNode split the same work into pipeline nodes, the prepare node's Boolean output
 * matching the convert node's input. The page-count helpers ask the module directly.
 */
package app.pdfimage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.feature.filepicker.FilePickerDateUtils;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PDFViewerLoader;
import com.alrivik.brivanix.cache.CacheItem.FileCache;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.keyboard.AppContext;
import appenv.AppEnvironment;
import app.image3.ImageCompressor2;

import app.io2.IoUtils2;

import app.file2.FileUtils3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class PdfImageConverter {

    /**
     * Blocks the calling thread until the ModuleInstallChecker future resolves; its answer is only
     * logged, and a failed get leaves it false, because convertFile tests module state again by
     * itself.
     */
    @WorkerThread
    public static List<FileCache> convertFiles(List<FileData> fileDataList, EventLiveData<Integer> progress, boolean enableWatermark) {
        ULog.w("pdf—utils", "createPdf2ImageCache");
        Future future = CallbackToFutureAdapter.getFuture(new ModuleInstallChecker());
        boolean available = false;
        try {
            available = (boolean) future.get();
            ULog.w("pdf—utils", "is Pdf module install = " + available);
        } catch (Exception e) {

        }
        List<FileCache> cacheItemList = new ArrayList<>();
        // Each FileData prefers its image URI over its full path; the callbacks share
        // cacheItemList, which grows only after each file's addAll, so progress counts earlier
        // files plus the current one.
        for (FileData fileData : fileDataList) {
            if (fileData.getImageUri() != null) {
                // cacheByUser is false here, so file paths are not filtered by extension.
                cacheItemList.addAll(convertUri(fileData.getImageUri(), new ImageCountCallbackA(progress, cacheItemList), enableWatermark, false));
            } else {
                cacheItemList.addAll(convertFile(fileData.getFullPath(), new ImageCountCallbackB(progress, cacheItemList), enableWatermark, false));
            }
        }
        return cacheItemList;
    }

    /**
     * The Boolean from the previous node is ignored; conversion always runs and reports success
     * even with no pages, and with cacheByUser true, paths whose name does not end in "pdf" yield
     * nothing.
     */
    public static IProcessNode<Boolean, List<FileCache>, Object> createConvertNode(final List<FileData> fileDataList, final EventLiveData<Integer> progress, final boolean enableWatermark) {
        return new IProcessNode<Boolean, List<FileCache>, Object>("pdf_to_image") {
            // PdfRenderer, used by the fallback path, needs API 21.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            protected void processInner(@NonNull NodeContext<Object> nodeContext, Boolean data, @NonNull ResultCallback<List<FileCache>, Object> callback) {
                List<FileCache> cacheItemList = new ArrayList<>();
                for (FileData fileData : fileDataList) {
                    if (fileData.getImageUri() != null) {
                        cacheItemList.addAll(convertUri(fileData.getImageUri(), new ImageCountCallbackC(progress, cacheItemList), enableWatermark, true));
                    } else {
                        cacheItemList.addAll(convertFile(fileData.getFullPath(), new ImageCountCallbackD(progress, cacheItemList), enableWatermark, true));
                    }
                }
                callback.onResult(true, nodeContext, cacheItemList);
            }
        }.setEnableCacheOutput(true);
    }

    /**
     * Unlike ModuleInstallChecker, this node does not reject an EmptyPDFViewerModule and does not
     * stop when an install is running: that case calls installModule again.
     */
    public static IProcessNode<Object, Boolean, Object> createPrepareNode() {
        return new IProcessNode<Object, Boolean, Object>("prepare_pdf_module") {
            @Override
            protected void processInner(@NonNull final NodeContext<Object> nodeContext, Object data, @NonNull final ResultCallback<Boolean, Object> callback) {
                String pdfEngineType = CMSService.getInstance().getParamConfig("cd_camera_pdf_engine_type", "1");
                // Any other engine type needs no module, so the node succeeds at once.
                if (!TextUtils.equals("1", pdfEngineType)) {
                    callback.onResult(true, nodeContext, true);
                    return;
                }
                if (PDFViewerLoader.getInstance().isModuleInstall() && !PDFViewerLoader.getInstance().isInstalling()) {
                    callback.onResult(true, nodeContext, true);
                    return;
                }
                PDFViewerLoader.getInstance().installModule(new AbsSplitLoader.ProgressListener() {
                    @Override
                    public void onProgress(float progress, String text) {

                    }

                    // Status changes are ignored; only onFail or onSuccess completes the node.
                    @Override
                    public void onStatusChanged(int state) {

                    }

                    @Override
                    public void onFail(int errcode, String msg) {
                        callback.onResult(false, nodeContext, false);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onResult(true, nodeContext, true);
                    }
                }, false);
            }
        };
    }


    /**
     * URIs always use PdfRenderer, never the module; any Throwable, including a failed open, is
     * swallowed and the images rendered so far are returned, and renderPages closes the
     * descriptor.
     */
    public static List<FileCache> convertUri(Uri uri, ValueCallback<Integer> progress, boolean enableWatermark, boolean cacheByUser) {
        long startTime = System.currentTimeMillis();
        List<FileCache> cacheItemList = new ArrayList<>();
        try {
            ParcelFileDescriptor parcelFileDescriptor = AppContext.getContext().getContentResolver().openFileDescriptor(uri, "r");
            renderPages(progress, enableWatermark, cacheItemList, parcelFileDescriptor);
        } catch (Throwable e) {
        }
        return cacheItemList;
    }

    @WorkerThread
    public static List<FileCache> convertFile(String filePath, ValueCallback<Integer> progress, boolean enableWatermark, boolean cacheByUser) {
        long startTime = System.currentTimeMillis();
        List<FileCache> cacheItemList = new ArrayList<>();
        // A null path throws NullPointerException here, before the isEmpty test; an empty or
        // missing path returns an empty list.
        File file = new File(filePath);
        if (TextUtils.isEmpty(filePath) || !file.exists()) {
            return cacheItemList;
        }
        // The lowercased name must end in "pdf", e.g. "Doc.PDF" passes while "scan.png" returns an
        // empty list.
        if (cacheByUser) {
            String fileName = file.getName().toLowerCase();
            if (!fileName.endsWith("pdf")) {
                return cacheItemList;
            }
        }
        String newPdfEngineType = CMSService.getInstance().getParamConfig("cd_camera_pdf_engine_type", "1");
        // Same readiness test as ModuleInstallChecker, evaluated at call time.
        if (TextUtils.equals("1", newPdfEngineType) && PDFViewerLoader.getInstance().isModuleInstall() && !PDFViewerLoader.getInstance().isInstalling() && !(PDFViewerLoader.getInstance().getModule() instanceof PDFViewerLoader.EmptyPDFViewerModule)) {
            TempImageSaver instance = TempImageSaver.forBusiness("common");
            DisplayMetrics displayMetrics = AppEnvironment.metrics;
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            IPDFViewerModule module = (IPDFViewerModule) PDFViewerLoader.getInstance().getModule();
            // The saver's current directory, the larger screen edge, the watermark flag and
            // progress go to the module, which returns image paths; a null result leaves the list
            // empty.
            List<String> strings = module.getImageFromPdf(file.getPath(), instance.getCurrentDir(), 700, Math.max(height, width), enableWatermark, 2000, progress);
            if (strings != null) {
                for (String str : strings) {
                    FileCache cacheItem = new FileCache(600000L);
                    cacheItem.setFilePath(str);
                    cacheItem.setTemporary(false);
                    cacheItem.setKey(ImageSourceCacher.generateKey());
                    CacheManager.getInstance().getCacher().put(cacheItem);
                    cacheItemList.add(cacheItem);
                }
            }
        } else {
            try {
                // Fallback when the engine setting differs or the module is not ready; failures
                // are swallowed as in convertUri.
                ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderPages(progress, enableWatermark, cacheItemList, parcelFileDescriptor);
            } catch (Throwable e) {
            }
        }
        return cacheItemList;
    }

    /**
     * Returns 0 on any failure, closing the descriptor if it was opened; on success it is closed
     * before returning.
     */
    public static int getPdfPageCountByUri(Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = AppContext.getContext().getContentResolver().openFileDescriptor(uri, "r");
            IPDFViewerModule module = (IPDFViewerModule) PDFViewerLoader.getInstance().getModule();
            int pageCount = module.getPDFPageCount(parcelFileDescriptor);
            parcelFileDescriptor.close();
            return pageCount;
        } catch (Throwable e) {
            if (parcelFileDescriptor != null) {
                IoUtils2.safeClose(parcelFileDescriptor);
            }
        }
        return 0;
    }

    @SuppressLint("NewApi")
    public static int getPdfPageCount(String filePath) {
        int pageCount = 0;
        File file = new File(filePath);
        if (TextUtils.isEmpty(filePath) || !file.exists()) {
            return 0;
        }
        String fileName = file.getName().toLowerCase();
        if (!fileName.endsWith("pdf")) {
            return 0;
        }
        try {
            IPDFViewerModule module = (IPDFViewerModule) PDFViewerLoader.getInstance().getModule();
            pageCount = module.getPDFPageCount(filePath);
        } catch (Exception exception) {

        }
        return pageCount;
    }

    @SuppressLint("NewApi")
    public static int getPdfPageCountWithErrors(String filePath, @Nullable HashMap<String, String> errors) {
        int pageCount = 0;
        File file = new File(filePath);
        if (TextUtils.isEmpty(filePath) || !file.exists()) {
            Uri uri = Uri.parse(filePath);
            if (FilePickerDateUtils.isContentUri(filePath)) {
                return getPdfPageCountByUri(uri);
            }
            return 0;
        }
        try {
            IPDFViewerModule module = (IPDFViewerModule) PDFViewerLoader.getInstance().getModule();
            pageCount = module.getPDFPageCount(filePath, errors);
        } catch (Exception exception) {
            // The exception message is recorded under "pdf_count_error" when a map is given, and 0
            // is returned.
            if (errors != null) {
                errors.put("pdf_count_error", exception.getMessage());
            }
        }
        return pageCount;
    }

    /**
     * Appends each rendered page to cacheItemList and returns that same list. It owns the
     * descriptor: the finally block closes the current page, the renderer and the descriptor on
     * every exit, including the early return for zero pages; an exception ends the loop but keeps
     * pages already rendered.
     */
    protected static List<FileCache> renderPages(ValueCallback<Integer> progress, boolean enableWatermark,
                                                 List<FileCache> cacheItemList, ParcelFileDescriptor parcelFileDescriptor) {
        PdfRenderer.Page page = null;
        PdfRenderer pdfRenderer = null;
        try {
            pdfRenderer = new PdfRenderer(parcelFileDescriptor);
            int pageCount = pdfRenderer.getPageCount();
            if (pageCount <= 0) {
                return cacheItemList;
            }
            Canvas canvas = new Canvas();
            TempImageSaver instance = TempImageSaver.forBusiness("common");
            // One Canvas and one TempImageSaver are reused for every page.
            for (int i = 0; i < pageCount; i++) {
                long start = System.currentTimeMillis();
                // PdfRenderer allows one open page at a time, so each page must be closed before
                // the next openPage.
                page = pdfRenderer.openPage(i);
                int width = page.getWidth();
                int height = page.getHeight();
                // Zero-sized pages are skipped and do not count toward progress.
                if (width == 0 || height == 0) {
                    page.close();
                    page = null;
                    continue;
                }
                // A page is tall when height / width in integer division exceeds 3 and its height
                // exceeds the larger screen edge; 1000x3999 gives 3 and is not tall.
                DisplayMetrics displayMetrics = AppEnvironment.metrics;
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // Very tall pages are narrowed to at most 700px wide
                if (height / width > 3 && height > Math.max(screenHeight, screenWidth)) {
                    // For 1000x5000 the ratio 0.7 gives 700x3500; tall pages already 700 wide or
                    // less keep their size.
                    if (width > 700) {
                        float ratio = 700 / (float) width;
                        width = 700;
                        height = (int) (height * ratio);
                    }
                    cacheItemList.add(renderPageToImage(width, height, canvas, page, instance, enableWatermark));
                    // The value is this call's list size, i.e. pages done in the current document;
                    // the ImageCount callbacks add the earlier files.
                    progress.onReceiveValue(cacheItemList.size());
                } else {
                    cacheItemList.add(renderPageToImage(width, height, canvas, page, instance, enableWatermark));
                    progress.onReceiveValue(cacheItemList.size());
                }
                IoUtils2.closeQuietly(page);
                long end = System.currentTimeMillis();
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils2.closeQuietly(page);
            if (pdfRenderer != null) {
                try {
                    pdfRenderer.close();
                } catch (Exception ignored) {
                }
            }
            // Closed here for both callers, so convertUri and convertFile do not close it
            // themselves.
            IoUtils2.safeClose(parcelFileDescriptor);
        }
        return cacheItemList;
    }

    /**
     * An IOException from the write propagates and ends the loop in renderPages.
     */
    private static FileCache renderPageToImage(int width, int height, Canvas canvas, PdfRenderer.Page page, TempImageSaver imageSaver, boolean enableWatermark) throws IOException {
        int maxEdge = Math.max(height, width);
        // Small pages are scaled up so that the longer edge reaches 2000px
        if (enableWatermark && maxEdge < 2000) {
            // For 600x800 with watermark, scale 2.5 gives 1500x2000; *= on an int truncates the
            // float product.
            float scale = 2000 / (float) maxEdge;
            height *= scale;
            width *= scale;
        }
        Bitmap bitmap = CameraBitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // White is painted first so the JPEG gets a white background under the page content.
        canvas.drawColor(Color.WHITE);
        // With null clip and transform the page fills the whole bitmap, so width and height set
        // the output size.
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        String tempFilePath = imageSaver.newTempFilePath();
        byte[] saveBuffer = ImageCompressor2.compressJpeg(bitmap, 0.85f, true);
        File tempFile = new File(tempFilePath);
        FileUtils3.writeBytes(tempFile, saveBuffer, false);
        // Each page becomes a non-temporary cache entry with a fresh key, stored in the shared
        // cacher before being returned.
        FileCache cacheItem = new FileCache(86400000L);
        cacheItem.setFilePath(tempFile.getAbsolutePath());
        cacheItem.setTemporary(false);
        cacheItem.setKey(ImageSourceCacher.generateKey());
        CacheManager.getInstance().getCacher().put(cacheItem);
        return cacheItem;
    }
}
