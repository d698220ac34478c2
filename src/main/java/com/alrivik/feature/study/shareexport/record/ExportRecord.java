/*
 * Holds what one export produced for a single result type: the task result, optional file details
 * and the export types already done with it. The recorder creates one per result type and fills it
 * through the setters.
 */
package com.alrivik.feature.study.shareexport.record;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.export.ExportDetectStrategy;
import com.alrivik.feature.study.main.export.IExportManager;

import java.util.concurrent.ConcurrentHashMap;

public class ExportRecord {

    /**
     * Only true is ever stored here, so a missing entry means the type has not been exported.
     */
    private final ConcurrentHashMap<IExportManager.ExportType, Boolean> exportTypes = new ConcurrentHashMap<>();

    private String fileId;

    private String fileName;

    private String parentId;

    private ExportDetectStrategy.ExportTask result;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getParentId() {
        // A null or empty parent id is replaced by "0" and written back, so the field itself holds
        // "0" from then on.
        if (TextUtils.isEmpty(parentId)) {
            parentId = "0";
        }
        return parentId;
    }

    public ExportDetectStrategy.ExportTask getResult() {
        return result;
    }

    public boolean isExported(IExportManager.ExportType exportType) {
        // Putting true boxes to Boolean.TRUE, so this reference check holds for marked types; an
        // absent type reads as null and gives false.
        return exportTypes.get(exportType) == Boolean.TRUE;
    }

    public void markExportType(IExportManager.ExportType exportType) {
        exportTypes.put(exportType, true);
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setResult(ExportDetectStrategy.ExportTask result) {
        this.result = result;
    }

}
