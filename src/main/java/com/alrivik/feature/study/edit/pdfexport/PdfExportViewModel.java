/*
 * Holds the state of the PDF export preview. This covers the page list built from the request's
 * tags, the export title, the PDF settings and the change flags that make the next export rebuild,
 * along with one-shot event channels that views post to and the presenter observes. Sign pages
 * reach the page models only after observeLifecycle has registered its observers. Each applied
 * sign result then raises a save event that sets observerTriggered. Rotated copies of images are
 * written to temp files and cached by (path, rotation), and a background check at construction
 * decides whether the compress tip appears.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.feature.study.edit.pdfexport.widget.PreviewItemModel;
import com.alrivik.feature.study.edit.sign.edit.SignPageData;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.utils.ImageSaver;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;
import app.remover.SignObject;
import app.util5.StringUtils2;
import app.file2.FileUtils3;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class PdfExportViewModel {
    /**
     * Stored by observeLifecycle; null until that call.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * One item per request tag; each item's getPages holds the sign objects drawn on it.
     */
    private MutableLiveData<List<PreviewItemModel>> pageListLiveData;
    /**
     * Holds the export title, seeded from the request id in the constructor (see getExportTitle).
     */
    private MutableLiveData<String> shareUrlLiveData;
    /**
     * Starts with the constructor's previewFlag as its initial event.
     */
    private EventLiveData<Boolean> previewFlagLiveData;
    private final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    /**
     * Starts at 0 and is not set again by this class; getPageCount computes its number from the
     * items instead.
     */
    private MutableLiveData<Integer> pageCountLiveData;
    /**
     * Raised by updateSettingConfig when the new config's JSON differs, and lowered only through
     * setConfigChanged or setContentChanged.
     */
    private boolean configChanged = false;
    private MutableLiveData<PDFSettingConfig> settingConfigLiveData;
    /**
     * Set by any save event once observeLifecycle has run; cleared by prepareAddSign.
     */
    private boolean observerTriggered = false;
    private boolean loading = false;
    private boolean exporting = false;
    // Changes that make the next export rebuild the PDF instead of reusing the last file.
    private boolean signChanged = false;
    private boolean compressChanged = false;
    private boolean vipChanged = false;
    private boolean titleChanged = false;
    /**
     * Returned by getLiveData.
     */
    private final EventLiveData<ActionContract.ActionParams2> refreshLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> dismissLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> shareLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> exportLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> toastLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> clickLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> reportLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> retryLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> cancelLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> openLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> signLiveData;
    private final EventLiveData<ActionContract.ActionParams2> uploadLiveData;
    private final EventLiveData<ActionContract.ActionParams2> finishLiveData;
    private final EventLiveData<ActionContract.ActionParams2> stateLiveData;
    private final EventLiveData<ActionContract> navLiveData;
    private final EventLiveData<String> sharePathLiveData;
    /**
     * Starts FALSE so the tip stays hidden until the constructor's background check posts TRUE.
     */
    private final MutableLiveData<Boolean> compressTipLiveData = new MutableLiveData<>(Boolean.FALSE);
    private final EventLiveData<Boolean> flagLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> actionLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> jumpLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> saveLiveData = new EventLiveData<>();
    // Clicks the preview's bars and dialogs send to the presenter (PDFExportPreviewPresenter.onCreate
    // observes each one).
    private final EventLiveData<ActionContract.ActionParams2> backLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> buySvipLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> cloudLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> saveToCloudLiveData = new EventLiveData<>();
    private final EventLiveData<Boolean> pdfSettingLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> watermarkLiveData = new EventLiveData<>();
    private final EventLiveData<Boolean> allToolsShowLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> allToolsLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> excelExportLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> picExportLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> longPicExportLiveData = new EventLiveData<>();
    private final EventLiveData<String> toolClickLiveData = new EventLiveData<>();
    private final MutableLiveData<Boolean> vipStateLiveData = new MutableLiveData<>();
    private final EventLiveData<Boolean> compressPopLiveData = new EventLiveData<>();
    private final EventLiveData<CompressStatus> compressStatusLiveData = new EventLiveData<>();
    // Bottom bar buttons: download, compress and page manager (each posts a null payload).
    private final EventLiveData<ActionContract.ActionParams2> downloadLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> compressLiveData = new EventLiveData<>();
    private final EventLiveData<ActionContract.ActionParams2> pageManageLiveData = new EventLiveData<>();
    /** The pages with their strokes as the sign window returned them; applied by applySignatures. */
    private final MutableLiveData<List<SignPageData>> signPageLiveData = new MutableLiveData<>();
    /** The preview page the list scrolls back to (PDFPreviewRecyclerView.restorePosition). */
    private final MutableLiveData<Integer> currentPageLiveData = new MutableLiveData<>();
    /**
     * Only stored and returned through setSignResult and getSignResult.
     */
    private List<SignObject> signResult;
    /**
     * Maps (source path, raw rotation) to the file rotateImage produced. As a ConcurrentHashMap it
     * can be written by rotateImage and read by getRotatedImagePath on different threads.
     */
    private final ConcurrentHashMap<ImageRotateKey, String> rotatedImageCache = new ConcurrentHashMap<>();

    /**
     * request and its tag list must be non-null; a null config falls back to PDFSettingConfig's
     * default.
     */
    public PdfExportViewModel(ExportRequest request, PDFSettingConfig config, boolean previewFlag) {
        previewFlagLiveData = new EventLiveData<>(previewFlag);
        pageCountLiveData = new MutableLiveData<>(0);
        signLiveData = new EventLiveData<>();
        uploadLiveData = new EventLiveData<>();
        finishLiveData = new EventLiveData<>();
        stateLiveData = new EventLiveData<>();
        navLiveData = new EventLiveData<>();
        if (config == null) {
            settingConfigLiveData = new MutableLiveData<>(PDFSettingConfig.getDefaultPDFSettingConfig());
        } else {
            settingConfigLiveData = new MutableLiveData<>(config);
        }
        pageListLiveData = new MutableLiveData<>();
        List<PreviewItemModel> pageList = new ArrayList<>();
        // Each tag becomes one item and serves as both its title and its thumbnail path. An empty
        // tag list gives an empty, non-null page list.
        List<String> tags = request.getTags();
        for (String tag : tags) {
            PreviewItemModel model = new PreviewItemModel();
            model.setTitle(tag);
            model.setThumbPath(tag);
            pageList.add(model);
        }
        pageListLiveData.setValue(pageList);

        // 压缩提示最多展示 3 次，且距上次展示需超过 20 小时
        ThreadManager.execute(() -> {
            int count = SettingFlags.getInt("pdf_preview_show_count_compress", 0);
            long ts = SettingFlags.getLong("pdf_preview_show_time_compress", 0);
            // stop holds only when a show time was stored (ts > 0), lies in the past, and is under
            // 72,000,000 ms (20 h) old. With count 2 and a tip shown 10 h ago, nothing shows. At
            // 21 h, count 2 < 3, so the tip shows and the count becomes 3. A time in the future
            // does not stop it.
            boolean stop = ts < System.currentTimeMillis() && ts > 0;
            stop = stop && System.currentTimeMillis() - ts < 72000000L;
            if (!stop && count < 3) {
                // The count is raised before posting, so the tip counts as shown even if no
                // observer is attached yet.
                recordShowCount("compress", 1);
                // postValue, because this runs on a ThreadManager worker rather than the main
                // thread.
                compressTipLiveData.postValue(true);
            }
        });

        shareUrlLiveData = new MutableLiveData<>(request.getRequestId());
        sharePathLiveData = new EventLiveData<>();
    }

    /**
     * Adds addTime to the stored count for source and stamps the current time. The keys are
     * "pdf_preview_show_count_" and "pdf_preview_show_time_" followed by source.
     */
    private void recordShowCount(@NonNull String source, int addTime) {
        int count = SettingFlags.getInt("pdf_preview_show_count_" + source, 0);
        SettingFlags.setInt("pdf_preview_show_count_" + source, count + addTime);
        SettingFlags.setLong("pdf_preview_show_time_" + source, System.currentTimeMillis());
    }

    /**
     * Sums the sizes of every item's sign-object list, so it counts sign objects, not items. Items
     * with 2, null and 1 objects give 3, and a null page list gives 0.
     */
    public int getPageCount() {
        int pageCount = 0;
        List<PreviewItemModel> list = pageListLiveData.getValue();
        if (list != null) {
            for (PreviewItemModel model : list) {
                List<SignObject> sign = model.getPages().getValue();
                if (sign != null) {
                    pageCount += sign.size();
                }
            }
        }
        return pageCount;
    }

    public MutableLiveData<Boolean> getCompressTipLiveData() {
        return compressTipLiveData;
    }

    public EventLiveData<String> getSharePathLiveData() {
        return sharePathLiveData;
    }

    public EventLiveData<Boolean> getPreviewFlagLiveData() {
        return previewFlagLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getStateLiveData() {
        return stateLiveData;
    }

    public MutableLiveData<List<PreviewItemModel>> getPageListLiveData() {
        return pageListLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getLiveData() {
        return refreshLiveData;
    }

    /**
     * Acts only while the tip is TRUE. Adding 3 lifts the stored count to at least 3, so the
     * constructor's check never shows the tip again.
     */
    public void dismissCompressTip() {
        if (compressTipLiveData.getValue() == Boolean.TRUE) {
            compressTipLiveData.setValue(false);
            recordShowCount("compress", 3);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isConfigChanged() {
        return configChanged;
    }

    public boolean isObserverTriggered() {
        return observerTriggered;
    }

    public boolean isExporting() {
        return exporting;
    }

    /**
     * Recycles every sign object's bitmap and nulls the reference, so a later pass skips it and no
     * bitmap is recycled twice. Recycled bitmaps can no longer be drawn, so call this only once
     * the pages are off screen.
     */
    public void recycleBitmaps() {
        List<PreviewItemModel> list = pageListLiveData.getValue();
        if (list != null) {
            for (PreviewItemModel model : list) {
                List<SignObject> sign = model.getPages().getValue();
                if (sign != null) {
                    for (SignObject object : sign) {
                        if (object.getBitmap() != null) {
                            object.getBitmap().recycle();
                            object.setBitmap(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Both observers are bound to the owner's lifecycle and stop when it is destroyed.
     */
    public void observeLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        // applySignatures posts a save event after each non-null result, and this observer turns
        // it into observerTriggered = true.
        saveLiveData.observeEvent(lifecycleOwner, actionParams -> {
            observerTriggered = true;
        });
        // The sign window's pages are written into the preview items.
        signPageLiveData.observe(lifecycleOwner, this::applySignatures);
    }

    /**
     * Compares the JSON text of the new and the current config with
     * StringUtils2.equalsIgnoreCaseLength and raises configChanged when that reports a difference;
     * this method never lowers the flag. The config is posted, so getValue right after this call
     * may still return the old one.
     */
    public void updateSettingConfig(PDFSettingConfig config) {
        if (!StringUtils2.equalsIgnoreCaseLength(
                JSON.toJSONString(config),
                JSON.toJSONString(settingConfigLiveData.getValue())
        )) {
            configChanged = true;
        }
        settingConfigLiveData.postValue(config);
    }

    public void setConfigChanged(boolean configChanged) {
        this.configChanged = configChanged;
    }

    /**
     * A content change is a change of the PDF settings (see updateSettingConfig).
     */
    public boolean isContentChanged() {
        return isConfigChanged();
    }

    public void setContentChanged(boolean contentChanged) {
        setConfigChanged(contentChanged);
    }

    public boolean isSignChanged() {
        return signChanged;
    }

    public void setSignChanged(boolean signChanged) {
        this.signChanged = signChanged;
    }

    public boolean isCompressChanged() {
        return compressChanged;
    }

    public void setCompressChanged(boolean compressChanged) {
        this.compressChanged = compressChanged;
    }

    public boolean isVipChanged() {
        return vipChanged;
    }

    public void setVipChanged(boolean vipChanged) {
        this.vipChanged = vipChanged;
    }

    public void setTitleChanged(boolean titleChanged) {
        this.titleChanged = titleChanged;
    }

    /**
     * Returns this so the setters chain, e.g. setLoading(true).setExporting(true).
     */
    public PdfExportViewModel setLoading(boolean loading) {
        this.loading = loading;
        return this;
    }

    public void setObserverTriggered(boolean observerTriggered) {
        this.observerTriggered = observerTriggered;
    }

    public PdfExportViewModel setExporting(boolean exporting) {
        this.exporting = exporting;
        return this;
    }

    /**
     * A null list clears every item's pages and returns without a save event. Otherwise each sign
     * page is matched to items by cache path and its strokes replace their pages. Items with no
     * match keep their old pages, and a page whose path matches several items fills all of them.
     * The page list must be non-null, and setValue needs the main thread.
     */
    public void applySignatures(List<SignPageData> list) {
        List<PreviewItemModel> tempList = pageListLiveData.getValue();
        if (list == null) {
            for (PreviewItemModel model : tempList) {
                model.getPages().setValue(null);
            }
            return;
        } else {
            for (SignPageData pageData : list) {
                for (PreviewItemModel model : tempList) {
                    if (Objects.equals(pageData.getCachePath(), model.getCachePath())) {
                        model.getPages().setValue(pageData.getStrokes());
                    }
                }
            }
        }
        // The save event is what marks observerTriggered (see observeLifecycle).
        saveLiveData.setEvent(null);
    }

    /**
     * Returns the path of an image equal to path turned by rotation degrees. It returns null for
     * an empty path, an undecodable file or a save that leaves no file. A passed bitmap is used
     * while it is not recycled, otherwise the file is decoded. Only the rotated copy is recycled
     * here, never the argument.
     */
    public String rotateImage(Bitmap bitmap, String path, int rotation) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The modulo is used only for the zero test: 360 and -360 return path itself, while 90 or
        // 450 write a new file.
        int normalizedRotation = rotation % 360;
        if (normalizedRotation == 0) {
            // The key keeps the raw rotation, so lookups with 0 and 360 are different entries even
            // though both map to path.
            rotatedImageCache.put(new ImageRotateKey(path, rotation), path);
            return path;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            return null;
        }
        // Each call gets a new temp path, so rotating the same key again writes another file and
        // replaces the cached entry.
        String newPath = TempImageSaver.forBusiness("doc_detect").newTempFilePath();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotatedBmp == null) {
            return null;
        }
        ImageSaver.savePng(rotatedBmp, newPath, 1.0f);
        rotatedBmp.recycle();
        // Success is judged by the file existing after the save, not by a return value.
        if (FileUtils3.exists(newPath)) {
            rotatedImageCache.put(new ImageRotateKey(path, rotation), newPath);
            return newPath;
        } else {
            return null;
        }
    }

    public String getRotatedImagePath(@NonNull ImageRotateKey key) {
        return rotatedImageCache.get(key);
    }

    public EventLiveData<ActionContract.ActionParams2> getUploadLiveData() {
        return uploadLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getClickLiveData() {
        return clickLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getOpenLiveData() {
        return openLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getDismissLiveData() {
        return dismissLiveData;
    }

    /**
     * Reads the current title, which starts as the request id; changes arrive through
     * getExportTitleLiveData.
     */
    public String getExportTitle() {
        return shareUrlLiveData.getValue();
    }

    public MutableLiveData<String> getExportTitleLiveData() {
        return shareUrlLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getShareLiveData() {
        return shareLiveData;
    }

    public MutableLiveData<Integer> getPageCountLiveData() {
        return pageCountLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getSignLiveData() {
        return signLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getCancelLiveData() {
        return cancelLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getExportLiveData() {
        return exportLiveData;
    }

    public MutableLiveData<PDFSettingConfig> getSettingConfigLiveData() {
        return settingConfigLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getActionLiveData() {
        return actionLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getJumpLiveData() {
        return jumpLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getToastLiveData() {
        return toastLiveData;
    }

    public EventLiveData<ActionContract> getNavLiveData() {
        return navLiveData;
    }

    public EventLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getFinishLiveData() {
        return finishLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getRetryLiveData() {
        return retryLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getReportLiveData() {
        return reportLiveData;
    }

    public MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    /** The same channel as getErrorLiveData: a non-null message shows the window's loading overlay, null hides it. */
    public MutableLiveData<String> getLoadingLiveData() {
        return getErrorLiveData();
    }

    public EventLiveData<ActionContract.ActionParams2> getSaveLiveData() {
        return saveLiveData;
    }

    /** Back from the top bar: the presenter goes back to the asset list or exits. */
    public EventLiveData<ActionContract.ActionParams2> getBackLiveData() {
        return backLiveData;
    }

    /** The name the top bar posts under; the same channel as getBackLiveData. */
    public EventLiveData<ActionContract.ActionParams2> getBackEvent() {
        return getBackLiveData();
    }

    /** VIP purchase: the VIP banner posts it, the presenter opens the purchase panel. */
    public EventLiveData<ActionContract.ActionParams2> getBuySvipLiveData() {
        return buySvipLiveData;
    }

    /** The name the VIP banner posts under; the same channel as getBuySvipLiveData. */
    public EventLiveData<ActionContract.ActionParams2> getVipBannerEvent() {
        return getBuySvipLiveData();
    }

    public EventLiveData<ActionContract.ActionParams2> getCloudLiveData() {
        return cloudLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getSaveToCloudLiveData() {
        return saveToCloudLiveData;
    }

    /** PDF settings panel; the value says whether the panel is shown. */
    public EventLiveData<Boolean> getPdfSettingLiveData() {
        return pdfSettingLiveData;
    }

    /** The name the bottom bar's settings button posts under; the same channel as getPdfSettingLiveData. */
    public EventLiveData<Boolean> getSettingEvent() {
        return getPdfSettingLiveData();
    }

    public EventLiveData<ActionContract.ActionParams2> getWatermarkLiveData() {
        return watermarkLiveData;
    }

    /** Opens the all-tools (format change) dialog. */
    public EventLiveData<Boolean> getAllToolsShowLiveData() {
        return allToolsShowLiveData;
    }

    /** The name the bottom bar's format-change button posts under; the same channel as getAllToolsShowLiveData. */
    public EventLiveData<Boolean> getFormChangeEvent() {
        return getAllToolsShowLiveData();
    }

    public EventLiveData<ActionContract.ActionParams2> getAllToolsLiveData() {
        return allToolsLiveData;
    }

    /** The name the bottom bar's tools button posts under; the same channel as getAllToolsLiveData. */
    public EventLiveData<ActionContract.ActionParams2> getToolsEvent() {
        return getAllToolsLiveData();
    }

    /** Export to Excel, chosen in the format change dialog (getLiveData is the Word one). */
    public EventLiveData<ActionContract.ActionParams2> getExcelExportLiveData() {
        return excelExportLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getExcelFormEvent() {
        return getExcelExportLiveData();
    }

    public EventLiveData<ActionContract.ActionParams2> getPicExportLiveData() {
        return picExportLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getImageFormEvent() {
        return getPicExportLiveData();
    }

    public EventLiveData<ActionContract.ActionParams2> getLongPicExportLiveData() {
        return longPicExportLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getLongImageFormEvent() {
        return getLongPicExportLiveData();
    }

    /** A tool id ("id_page_manager", "id_pdf_setting", ...) that PDFExportPreviewToolsHelper.onToolClicked handles. */
    public EventLiveData<String> getToolClickLiveData() {
        return toolClickLiveData;
    }

    /** The name the window posts tool ids under after login; the same channel as getToolClickLiveData. */
    public EventLiveData<String> getNavigationEvent() {
        return getToolClickLiveData();
    }

    /** The name the all-tools dialog posts the chosen tool's id under; the same channel as getToolClickLiveData. */
    public EventLiveData<String> getToolItemClickEvent() {
        return getToolClickLiveData();
    }

    /** The name the window and the bottom bar post a sign click under; the same channel as getSignLiveData. */
    public EventLiveData<ActionContract.ActionParams2> getSignEvent() {
        return getSignLiveData();
    }

    public EventLiveData<ActionContract.ActionParams2> getAddSignEvent() {
        return getSignLiveData();
    }

    /** The name the share buttons post under; the same channel as getExportLiveData (export, then share). */
    public EventLiveData<ActionContract.ActionParams2> getShareEvent() {
        return getExportLiveData();
    }

    /** TRUE opens the compress level popup. */
    public EventLiveData<Boolean> getCompressPopLiveData() {
        return compressPopLiveData;
    }

    /** The compress level chosen in the popup. */
    public EventLiveData<CompressStatus> getCompressStatusLiveData() {
        return compressStatusLiveData;
    }

    /** Whether the user is a valid member; posted again after login. */
    public MutableLiveData<Boolean> getVipStateLiveData() {
        return vipStateLiveData;
    }

    /** Download button of the bottom bar. */
    public EventLiveData<ActionContract.ActionParams2> getDownloadEvent() {
        return downloadLiveData;
    }

    /** Compress button of the bottom bar, and the compress follow-up of a request. */
    public EventLiveData<ActionContract.ActionParams2> getCompressEvent() {
        return compressLiveData;
    }

    /** Page manager button of the bottom bar. */
    public EventLiveData<ActionContract.ActionParams2> getPageManageEvent() {
        return pageManageLiveData;
    }

    /** The name the window posts a signable request's follow-up under; the same channel as getPageManageEvent. */
    public EventLiveData<ActionContract.ActionParams2> getPageManagerEvent() {
        return getPageManageEvent();
    }

    public MutableLiveData<List<SignPageData>> getSignPageLiveData() {
        return signPageLiveData;
    }

    public MutableLiveData<Integer> getCurrentPageLiveData() {
        return currentPageLiveData;
    }

    public void setSignResult(List<SignObject> signResult) {
        this.signResult = signResult;
    }

    public List<SignObject> getSignResult() {
        return signResult;
    }

    /**
     * Clears the flag the last applied sign result set (see observeLifecycle), so a new sign
     * round starts unmarked.
     */
    public void prepareAddSign() {
        setObserverTriggered(false);
    }

    /** The close button on the tip view: the tip is the compress tip (getCompressTipLiveData). */
    public void handleSignTipsClick() {
        dismissCompressTip();
    }

    /**
     * Cache key for rotatedImageCache. Two keys are equal when path and raw rotation both match,
     * so 90 and 450 are separate keys.
     */
    public static class ImageRotateKey {
        private final int rotation;
        private final String imagePath;

        public ImageRotateKey(String imagePath, int rotation) {
            this.rotation = rotation;
            this.imagePath = imagePath;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ImageRotateKey)) return false;
            ImageRotateKey that = (ImageRotateKey) o;
            return rotation == that.rotation && Objects.equals(imagePath, that.imagePath);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields equals compares, so equal keys hash alike in the map.
            return Objects.hash(rotation, imagePath);
        }
    }
}
