/*
 * Exports one page of a share export as a JPEG into the gallery. runExport picks the cache entry
 * whose page id equals imageId. saveImagesToGallery then copies the resolved file into the export
 * directory under a generated name and announces the new path. The ExportCallback receives either
 * ready files with the gallery open mode, or error 2 with a description of the export data.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.ucweb.common.util.thread.ThreadManager;
import app.export2.ExportOptions;
import app.file2.FileUtils3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 把 imageId 对应的那一张图片复制到 jpeg 导出目录，并保存到相册。
 */
public class ImageGalleryExporter extends PaperLocalExportManager.JpegExporter {

    /** 要保存的图片所在页面的 id。 */
    private final String imageId;

    public ImageGalleryExporter(PaperLocalExportManager.ExportInput input, String imageId) {
        super(input);
        this.imageId = imageId;
    }

    @Override
    public void runExport(
            final ShareExportData exportData,
            final ExportCallback callBack,
            ExportOptions exportOptions) {
        final List<String> filterValues = new ArrayList<>();
        List<String> mainArrayList = exportData.getFirstValues();
        // getFirstValues and pageIds are matched by position, so page id i must belong to the i-th
        // pair; the loop stops at the first match, so at most one image is exported.
        for (int i = 0; i < mainArrayList.size(); i++) {
            final String pageId = exportData.pageIds.get(i);
            if (TextUtils.equals(imageId, pageId)) {
                filterValues.add(mainArrayList.get(i));
                break;
            }
        }

        // When no page matches, the error is reported at once on the caller's thread and no copy
        // work is scheduled.
        if (filterValues.isEmpty()) {
            callBack.onError(2, PaperLocalExportManager.describeExportData(exportData) + "copy image error");
            return;
        }

        // The file resolving and copying are handed to ThreadManager.execute instead of running
        // inside runExport.
        ThreadManager.execute(() -> {
            ImageGalleryExporter.saveImagesToGallery(ImageGalleryExporter.this, filterValues, callBack, exportData);
        });
    }

    public static void saveImagesToGallery(ImageGalleryExporter exporter, List<String> caches, ExportCallback callback, ShareExportData exportData) {
        boolean saveResult = true;
        File docDir = getExportDirectory();
        Map<String, String> textCacheMap = CyleRioUtils.resolveCacheTexts(caches);
        List<String> imagePaths = new ArrayList<>();
        // index counts every resolved entry, including entries with an empty path, so names follow
        // position; the first entry uses 1.
        int index = 0;
        for (Map.Entry<String, String> entry : textCacheMap.entrySet()) {
            index++;
            final String docPath = entry.getValue();
            // rename file name
            String srcImagePath = FileUtils3.joinPath(docDir.getAbsolutePath(), PaperLocalExportManager.BaseExporter.buildFileBaseName(docDir.getAbsolutePath(), "jpg", index, exporter.fileNameBase) + ".jpg");
            // An entry with an empty path is skipped without marking the save as failed.
            if (!TextUtils.isEmpty(docPath)) {
                File file = new File(docPath);
                try {
                    FileUtils3.copyFile(file, new File(srcImagePath));
                    imagePaths.add(srcImagePath);
                    ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getContext(), srcImagePath);
                    CyleRioLog.checkFormat("paper_export", "save image : " + srcImagePath);
                } catch (Exception e) {
                    saveResult = false;
                }
            }
        }
        // If no entry resolved, the save still counts as successful and an empty path array is
        // delivered.
        if (saveResult) {
            String[] imagePathArray = imagePaths.toArray(new String[0]);
            ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
            exportParams.isShowDialog = false;
            exportParams.openDialog = ExportCallback.OpenDialog.GALLERY;
            callback.onFilesReady(imagePathArray, exportParams);
        } else {
            callback.onError(2, PaperLocalExportManager.describeExportData(exportData) + "copy image error");
        }
    }
}
