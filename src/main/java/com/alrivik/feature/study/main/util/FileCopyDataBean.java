/*
 * Serializable record of a file picked for copying. It holds the id, path, modification time and
 * display name taken from a FileData, flags for sniff display and organize edit, an algorithm
 * version, and an analysis result. Identity uses only id and full path, so the other fields never
 * affect equals or hashCode.
 */
package com.alrivik.feature.study.main.util;

import com.alrivik.feature.filepicker.model.FileData;

import java.io.Serializable;

public class FileCopyDataBean implements Serializable {
    private int id;
    private String fullPath;
    private long modifyTime;
    private String fileName;
    private boolean hasSniffShow;
    private String algoVersion;
    /**
     * -1 is both the initial value and what getAnalyseResult substitutes for null.
     */
    private Integer analyseResult = -1;

    private boolean hasOrganizeEdit;

    /**
     * Leaves id at 0, the strings null and both flags false.
     */
    public FileCopyDataBean() {

    }

    /**
     * fileData must be non-null; the analysis fields and flags keep their defaults.
     */
    public FileCopyDataBean(FileData fileData) {
        this.id = fileData.getId();
        this.fullPath = fileData.getFullPath();
        this.modifyTime = fileData.getModifyTime();
        this.fileName = fileData.getDisplayName();
    }

    public String getAlgoVersion() {
        return algoVersion;
    }

    public Integer getAnalyseResult() {
        // A null stored through setAnalyseResult is replaced by -1 and written back, so callers of
        // this getter never see null.
        if (analyseResult == null) {
            analyseResult = -1;
        }
        return analyseResult;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFullPath() {
        return fullPath;
    }

    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public boolean isHasOrganizeEdit() {
        return hasOrganizeEdit;
    }

    public boolean isHasSniffShow() {
        return hasSniffShow;
    }

    public void setAlgoVersion(String algoVersion) {
        this.algoVersion = algoVersion;
    }

    public void setAnalyseResult(Integer analyseResult) {
        this.analyseResult = analyseResult;
    }

    /**
     * Only setFileName and setFullPath return this, so only they can be chained.
     */
    public FileCopyDataBean setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public FileCopyDataBean setFullPath(String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public void setHasOrganizeEdit(boolean hasOrganizeEdit) {
        this.hasOrganizeEdit = hasOrganizeEdit;
    }

    public void setHasSniffShow(boolean hasSniffShow) {
        this.hasSniffShow = hasSniffShow;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileCopyDataBean bean = (FileCopyDataBean) o;
        // Two beans with the same id and both paths null are equal.
        return id == bean.id && (fullPath != null ? fullPath.equals(bean.fullPath) : bean.fullPath == null);
    }

    @Override
    public int hashCode() {
        // Example: id 5 with a null path gives 31 * 5 + 0 = 155, matching equals since it uses the
        // same two fields.
        int result = id;
        result = 31 * result + (fullPath != null ? fullPath.hashCode() : 0);
        return result;
    }
}
