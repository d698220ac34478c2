/*
 * PDF variant of BaseWxImportHandler. It uses percentage progress and keeps whatever file type the
 * caller passes in. From downloaded tasks whose retry value is -3 and whose file exists, it builds
 * FileItems that carry a page count. It also pairs URLs with names from the stored response, and
 * reports oversize statistics.
 */
package com.alrivik.feature.study.wximport;

import android.util.Pair;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.download3.DownloadTask2;
import app.filebrowser.FileItem;
import app.fileio2.FileUtils2;
import app.pdfimage.PdfImageConverter;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信 PDF 文件导入处理类
 * 处理微信的 PDF 文件
 */
public class PdfWxImportHandler extends BaseWxImportHandler {

    public PdfWxImportHandler(int fileType) {
        super(fileType);
        this.progressPercentMode = true;
        this.importingText = ResourceUtil.getString(R.string.sk_importing_and_scan_files);
    }

    public List<FileItem> buildFileList() {
        List<FileItem> fileItems = new ArrayList<>();
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask2 task = tasks.get(i);
                if (task != null && task.getRetryTimes() == -3) {
                    String filePath = task.getNotificationTitle();
                    if (FileUtils2.exists(filePath)) {
                        // Any exception for one file, for example while counting its pages, skips
                        // only that file. The list can therefore be shorter than the number of
                        // qualifying tasks.
                        try {
                            FileItem item = new FileItem();
                            item.setPath(filePath);
                            // The modify time comes from getSpeed, the size from
                            // getLastModifiedTime and the display name from getTargetPath.
                            item.setModifyTime(task.getSpeed());
                            item.setSize(task.getLastModifiedTime());
                            int pageCount = PdfImageConverter.getPdfPageCount(filePath);
                            item.setChildCount(pageCount);
                            item.setDisplayName(task.getTargetPath());
                            fileItems.add(item);
                        } catch (Exception e) {
                            // 跳过解析错误的文件
                        }
                    }
                }
            }
        }
        return fileItems;
    }

    /**
     * 获取 PDF URL 和文件名对列表
     */
    public List<Pair<String, String>> getFileUrlNamePairs() {
        List<Pair<String, String>> pairs = new ArrayList<>();
        // Any missing level of the response, or an empty file list, yields an empty result.
        if (responseData != null
                && responseData.getData() != null
                && responseData.getData().getFileList() != null
                && !responseData.getData().getFileList().isEmpty()) {
            for (WxImportResponseData.FileItem item : responseData.getData().getFileList()) {
                // Items with a blank URL or a blank name are dropped.
                if (!StringUtils2.isBlank(item.getUrl()) && !StringUtils2.isBlank(item.getName())) {
                    pairs.add(new Pair<>(item.getUrl(), item.getName()));
                }
            }
        }
        return pairs;
    }

    public void reportOversize() {
        // Always reports type 1, whatever fileType the constructor received.
        ImportStatHelper.statOversize(1, count, syncId);
    }
}
