/*
 * Supplies export input built from a CyleRioViewModel's paper pages: an asset upload record for
 * the chosen parent folder, share and export parameters, pending page futures and the limit index.
 * For each page, getUploadRecord and getExportParams choose between the selected result image, the
 * page's fallback image and the back-or-main template result. Each choice is tagged with a
 * SourceStat value. The parent id, folder name and index start as "0", the all-folder resource
 * string and 0, and change only through setParentInfo. So that call must come before
 * getUploadRecord for the record to target another folder. getUploadRecord also calls the
 * scheduler's notifyFlagOne on every run.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.shareexport.AbstractExportConfig;
import com.alrivik.feature.study.shareexport.CamExportLog;
import com.alrivik.feature.study.shareexport.ExportData;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import app.remover.RemoverResultRepository;
import app.util5.StringUtils2;
import paper.result.controller.CyleRioFacade;
import renneto.RenneToKeys;

public class CyleRioExportProvider extends AbstractExportConfig {

    @NonNull
    private final CyleRioViewModel viewModel;

    @NonNull
    private final CyleRioContext editContext;

    @NonNull
    private final CyleRioFacade exportTaskManager;

    @NonNull
    private final DelayedExportScheduler recordHolder;

    private final String taskId;

    public CyleRioExportProvider(
            @NonNull CyleRioContext editContext,
            @NonNull CyleRioViewModel viewModel,
            @NonNull DelayedExportScheduler recordHolder,
            @NonNull CyleRioFacade exportTaskManager,
            @NonNull String taskId) {
        this.viewModel = viewModel;
        this.exportTaskManager = exportTaskManager;
        this.recordHolder = recordHolder;
        this.editContext = editContext;
        this.taskId = taskId;
    }

    /**
     * Source tags written into stats and export data; getValue gives the lowercase string that is
     * stored and later compared against.
     */
    public enum SourceStat {
        RESULT("result"), SHOWING("showing"), ORIGIN("origin"), NULL("null");
        private final String mValue;

        SourceStat(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Pairs a picture record with the SourceStat value that names where its showing image came
     * from. The record is null when a page has no usable origin or showing image.
     */
    public static class PictureEntry {
        AssetsPictureRecord record;
        String source;

        public PictureEntry(AssetsPictureRecord record, String source) {
            this.record = record;
            this.source = source;
        }
    }

    private String parentId = "0";

    private String folderName = ResourceUtil.getString(R.string.sk_asset_all_folder);

    private int index;

    public String getTaskId() {
        return taskId;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getIndex() {
        return index;
    }

    public List<PagePreviewViewModel<PaperPageModel>> getPageList() {
        return viewModel.getPaperPages();
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * A null or empty pid leaves the id, name and index all unchanged, even when a name and index
     * are given.
     */
    public void setParentInfo(String pid, String name, int index) {
        if (TextUtils.isEmpty(pid)) return;
        this.parentId = pid;
        this.folderName = name;
        this.index = index;
    }

    @Override
    public boolean hasPendingFutures() {
        List<PagePreviewViewModel<PaperPageModel>> selectList = viewModel.getPaperPages();
        return true;
    }

    @Override
    public List<com.google.common.util.concurrent.ListenableFuture<Boolean>> getPendingFutures() {
        List<PagePreviewViewModel<PaperPageModel>> selectList = viewModel.getPaperPages();
        List<com.google.common.util.concurrent.ListenableFuture<Boolean>> futures = new ArrayList<>();
        List<PaperPageModel> pages = CyleRioUtils.extractImageResults(selectList);
        // Only non-null futures from the status map's values are returned, so pages without a
        // pending status add nothing.
        Map<PaperPageModel, com.google.common.util.concurrent.ListenableFuture<Boolean>> statusMap = exportTaskManager.getStatusesFor(pages);
        for (com.google.common.util.concurrent.ListenableFuture<Boolean> future : statusMap.values()) {
            if (future != null) {
                futures.add(future);
            }
        }
        return futures;
    }

    @Override
    public boolean hasMultiplePages() {
        List<PagePreviewViewModel<PaperPageModel>> selectList = viewModel.getPaperPages();
        // True only for two or more pages; zero or one page gives false.
        return selectList.size() > 1;
    }

    @Override
    public AssetIncreaseTaskRecord getUploadRecord() {
        List<PagePreviewViewModel<PaperPageModel>> selectList = viewModel.getPaperPages();
        String exportName = viewModel.getExportNameLiveData().getValue();

        // The record is keyed by this provider's task id. It carries the parent id from
        // setParentInfo and the current export-name LiveData value, which may be null.
        AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord(taskId);
        record.setParentId(parentId);
        record.setFileName(exportName);
        Config.Option2<String> UPLOAD_SOURCE = RenneToKeys.UPLOAD_SOURCE;
        record.setUploadSource(editContext.getConfig(UPLOAD_SOURCE, null));

        // pictureEntryList holds one slot per image, including null slots, and feeds the
        // statistics; pictureRecords holds only the usable records and becomes the picture list.
        List<PictureEntry> pictureEntryList = new ArrayList<>();
        List<AssetsPictureRecord> pictureRecords = new ArrayList<>();

        List<PaperPageModel> images = CyleRioUtils.extractImageResults(selectList);
        // selectList is read with the image index, so extractImageResults must return one entry
        // per page, in page order.
        for (int index = 0; index < images.size(); index++) {
            PaperPageModel image = images.get(index);
            // A null image still takes a slot, so it counts in "count" below but produces no
            // record, and its order number is skipped; e.g. images [a, null, c] give records with
            // orders 1 and 3.
            if (image == null) {
                pictureEntryList.add(null);
                continue;
            }
            PagePreviewViewModel<PaperPageModel> page = selectList.get(index);
            PaperPageModel pageModel = page.getPageModel();
            // The back page is preferred over the main page as the origin image; with neither, the
            // origin url and path stay null.
            RemoverResultRepository.RemoverResult templateResult = pageModel.getBackPage() != null ? pageModel.getBackPage() : pageModel.getMainPage();
            String originUrl = templateResult != null ? templateResult.getResultType() : null;
            String originPath = templateResult != null ? CacheItem.resolvePath(templateResult.getResultImage()) : null;

            String showingUrl = null;
            String showingPath = null;
            String showingSource = null;
            RemoverResultRepository.RemoverResult origin = pageModel.getSelectedPage();
            // Showing image priority is the selected page's result image, then the fallback image
            // LiveData value. With neither, showingSource stays null until the origin fallback
            // below.
            if (origin != null && origin.hasResultImage()) {
                showingSource = SourceStat.RESULT.getValue();
                showingUrl = origin.getResultType();
                showingPath = CacheItem.resolvePath(origin.getResultImage());
            } else if (page.getFallbackImageLiveData().getValue() != null) {
                showingSource = SourceStat.SHOWING.getValue();
                showingUrl = page.getFallbackImageLiveData().getValue().getThumbnailPath();
                showingPath = CacheItem.resolvePath(page.getFallbackImageLiveData().getValue().getFilePath());
            }

            // The url check runs only while the "scan_file_check_export_url" parameter equals "1"
            // (case ignored), which is also its default.
            if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("scan_file_check_export_url", "1"))) {
                // a non-blank url without any '.' that is only "http://" plus a number is cleared
                if (!StringUtils2.isBlank(showingUrl) && !showingUrl.contains(".")) {
                    if (Pattern.compile("^http://[-]?[0-9]+$").matcher(showingUrl).matches()) {
                        showingUrl = "";
                    }
                }
            }

            // Each side borrows the other when both its url and path are empty. Origin is filled
            // first, so showing then copies the already-filled origin and is tagged origin.
            if (TextUtils.isEmpty(originUrl) && TextUtils.isEmpty(originPath)) {
                originUrl = showingUrl;
                originPath = showingPath;
            }
            if (TextUtils.isEmpty(showingUrl) && TextUtils.isEmpty(showingPath)) {
                showingUrl = originUrl;
                showingPath = originPath;
                showingSource = SourceStat.ORIGIN.getValue();
            }
            PictureEntry entry;
            // After both fills, this holds only when origin and showing were both empty. Such an
            // entry keeps the origin tag but no record, so it counts toward count and origin_count
            // but not valid_count.
            if ((TextUtils.isEmpty(originUrl) && TextUtils.isEmpty(originPath)) || (TextUtils.isEmpty(showingUrl) && TextUtils.isEmpty(showingPath))) {
                entry = new PictureEntry(null, showingSource);
            } else {
                AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
                pictureRecord.setOriginUrl(originUrl);
                pictureRecord.setOriginPath(originPath);
                pictureRecord.setResultUrl(showingUrl);
                pictureRecord.setResultPath(showingPath);
                // Each record gets a random UUID file name with a .jpg suffix and a 1-based order
                // taken from the image index.
                pictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
                pictureRecord.setOrder(index + 1);

                entry = new PictureEntry(pictureRecord, showingSource);
            }
            if (entry != null && entry.record != null) {
                pictureRecords.add(entry.record);
            }
            pictureEntryList.add(entry);
        }
        HashMap<String, String> ext = editContext.getStatParams();
        // The stat map is a copy, so the keys added here leave the context's own stat parameters
        // unchanged.
        HashMap<String, String> stat = new HashMap<>(ext);
        stat.put("ev_ct", "visual");
        if (pictureEntryList.isEmpty()) {
            // 不符合上传条件
            stat.put("code", "error");
        } else {
            // missCount counts entries whose record has a result url or path, and it is also
            // reported as valid_count.
            int count = pictureEntryList.size();
            int missCount = 0;
            int showingCount = 0;
            int originCount = 0;
            int resultCount = 0;
            for (PictureEntry entry : pictureEntryList) {
                if (entry == null) continue;
                if (entry.record != null) {
                    if (!TextUtils.isEmpty(entry.record.getResultUrl()) || !TextUtils.isEmpty(entry.record.getResultPath())) {
                        missCount++;
                    }
                }
                if (SourceStat.RESULT.getValue().equals(entry.source)) {
                    resultCount++;
                } else if (SourceStat.SHOWING.getValue().equals(entry.source)) {
                    showingCount++;
                } else if (SourceStat.ORIGIN.getValue().equals(entry.source)) {
                    originCount++;
                }
            }
            stat.put("code", "ok");
            // missing is "0" only when every slot, null ones included, has a usable record; e.g. 3
            // slots with one null image give count 3, valid_count 2 and missing "1".
            stat.put("missing", missCount == count ? "0" : "1");
            stat.put("count", String.valueOf(count));
            stat.put("result_count", String.valueOf(resultCount));
            stat.put("valid_count", String.valueOf(missCount));
            stat.put("showing_count", String.valueOf(showingCount));
            stat.put("origin_count", String.valueOf(originCount));
            stat.put("type", "asset");
            // The statistics task is handed to ThreadManager only from this non-empty branch.
            ThreadManager.execute(new BackupStateStatTask(stat));
        }

        CamExportLog.logInfo("add_asset", "createAssetRecord " + pictureRecords.size());
        // The picture list passes through the inherited limitList before it is set, and the
        // scheduler is notified only after the record is complete.
        record.setPicList(limitList(pictureRecords));
        recordHolder.notifyFlagOne();
        return record;
    }

    @Override
    public int getLimitIndex() {
        // Returns the limit index LiveData's value, or -1 when the LiveData or its value is null.
        if (viewModel.getLimitIndexLiveData() != null && viewModel.getLimitIndexLiveData().getValue() != null) {
            return viewModel.getLimitIndexLiveData().getValue();
        }
        return -1;
    }

    @NonNull
    @Override
    public ShareExportData getExportParams() {
        ExportData exportData = new ExportData();
        // Each page adds exactly one pair, one source name and one page info, so pairs,
        // selectedNames and pageInfos stay index-aligned with the page list.
        for (PagePreviewViewModel<PaperPageModel> page : viewModel.getPaperPages()) {
            RemoverResultRepository.RemoverResult origin = page.getPageModel().getSelectedPage();
            PaperPageModel pageModel = page.getPageModel();
            RemoverResultRepository.RemoverResult templateResult = pageModel.getBackPage() != null ? pageModel.getBackPage() : pageModel.getMainPage();
            String name = null;
            String path = null;
            String source = null;
            // Same priority as the upload record, except that the fallback image must have a file
            // path and the template result is a third choice. A page with none of these adds a
            // null pair tagged "null".
            if (origin != null && !TextUtils.isEmpty(origin.getResultImage())) {
                path = origin.getResultImage();
                name = origin.getResultType();
                source = SourceStat.RESULT.getValue();
            } else if (page.getFallbackImageLiveData().getValue() != null
                    && page.getFallbackImageLiveData().getValue().hasFilePath()){
                // In this branch the file path goes in as the path and the thumbnail path goes in
                // as the name, as in createAssetRecord.
                path = page.getFallbackImageLiveData().getValue().getFilePath();
                name = page.getFallbackImageLiveData().getValue().getThumbnailPath();
                source = SourceStat.SHOWING.getValue();
            } else if (templateResult != null) {
                path = templateResult.getResultImage();
                name = templateResult.getResultType();
                source = SourceStat.ORIGIN.getValue();
            } else {
                source = SourceStat.NULL.getValue();
            }

            Pair<String, String> urlPair = new Pair<>(path, name);
            exportData.pairs.add(urlPair);
            exportData.selectedNames.add(source);

            ExportData.ExportFileInfo pageInfo = new ExportData.ExportFileInfo();
            // url and ossKey describe the template result whenever there is one, whichever image
            // was chosen for path and name.
            if (templateResult != null) {
                pageInfo.url = CacheItem.resolvePath(templateResult.getResultImage());
                pageInfo.ossKey = templateResult.getResultType();
            }
            pageInfo.filePath = CacheItem.resolvePath(path);
            pageInfo.fileName = name;

            exportData.pageInfos.add(pageInfo);
        }
        // The collected data passes through the inherited limitResult before it is returned.
        return limitResult(exportData);
    }

}
