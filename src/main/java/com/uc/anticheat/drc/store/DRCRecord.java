/*
 * Holds metadata about a report file: its type, path, name, size, three timestamps and three
 * flags. create builds a record from a file that exists and stamps the database time at that
 * moment. Flags are stored as 0/1 ints. The report type is kept as its name string and turned back
 * into a DRCReportType on read. Equality and hashing use only the file path and the record id, and
 * toMap exposes the fields under fixed keys.
 */
package com.uc.anticheat.drc.store;

import androidx.annotation.Keep;

import com.uc.anticheat.drc.DRCReportType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.http3.ReportInfo;

@Keep
public class DRCRecord {

    /**
     * Flags hold 1 for true and 0 for false; the int setters treat any value other than 1 as
     * false.
     */
    private int iDeflate;

    private int iEncrypt;

    private int iSuccess;

    private long createTime;

    private String fileName;

    private String filePath;

    private long fileSize;

    /**
     * create does not set this, so it stays 0 until setRecordId is called; it takes part in
     * equality.
     */
    private long recordId;

    /**
     * Stored as the report name rather than the enum, so getReportTypeValue returns this raw
     * string.
     */
    private String reportType;

    private long reportTime;

    private long dbTime;


    /**
     * Returns null if no file exists at filePath. Otherwise fileSize is read from disk now and
     * dbTime is the current wall-clock time. type must be non-null, since its name is read.
     */
    public static DRCRecord create(ReportInfo type, String filePath,
                                   long createTime, long reportTime,
                                   boolean encrypted, boolean
                                               deflate, boolean success) {
        DRCRecord record = new DRCRecord();
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        String fileName = file.getName();

        record.setReportType(type);
        record.setFilePath(filePath);
        record.setFileName(fileName);
        record.setFileSize(file.length());
        record.setCreateTime(createTime);
        record.setReportTime(reportTime);
        record.setDBTime(System.currentTimeMillis());
        record.setIsEncrypt(encrypted);
        record.setIsDeflate(deflate);
        record.setIsSuccess(success);
        return record;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DRCRecord)) {
            return false;
        }
        DRCRecord another = (DRCRecord) o;
        // Two records made by create for the same path compare equal until ids are assigned,
        // because both ids are 0.
        return ((this.filePath == null ? another.getFilePath() == null
                                       : this.filePath.equals(another.getFilePath())) && this
                                                                  .recordId == another.getRecordId());
    }

    @Override
    public int hashCode() {
        int result = filePath != null ? filePath.hashCode() : 0;
        // Folds the 64-bit id into an int by XORing its two halves, and combines it with the same
        // two fields that equals uses.
        return 31 * result + (int) (recordId ^ (recordId >>> 32));
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDBTime() {
        return dbTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getIsDeflate() {
        return iDeflate;
    }

    public int getIsEncrypt() {
        return iEncrypt;
    }

    public int getIsSuccess() {
        return iSuccess;
    }

    public long getRecordId() {
        return recordId;
    }

    public long getReportTime() {
        return reportTime;
    }

    /**
     * Converts the stored name back, giving UNKNOW for null or unrecognised names.
     */
    public DRCReportType getReportType() {
        return DRCReportType.transform(reportType);
    }

    public String getReportTypeValue() {
        return reportType;
    }

    public boolean isDeflate() {
        return (iDeflate == 1);
    }

    public boolean isEncrypt() {
        return (iEncrypt == 1);
    }

    public boolean isSuccess() {
        return (iSuccess == 1);
    }

    public void setCreateTime(long time) {
        createTime = time;
    }

    public void setDBTime(long time) {
        dbTime = time;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setIsDeflate(boolean deflate) {
        iDeflate = deflate ? 1 : 0;
    }

    public void setIsDeflate(int deflate) {
        this.setIsDeflate(deflate == 1);
    }

    public void setIsEncrypt(boolean key) {
        iEncrypt = key ? 1 : 0;
    }

    public void setIsEncrypt(int encrypt) {
        this.setIsEncrypt(encrypt == 1);
    }

    public void setIsSuccess(boolean success) {
        iSuccess = success ? 1 : 0;
    }

    public void setIsSuccess(int success) {
        this.setIsSuccess(success == 1);
    }

    public void setRecordId(int id) {
        recordId = id;
    }

    public void setReportTime(long time) {
        reportTime = time;
    }

    /**
     * Stores only the name, so any ReportInfo whose name matches no constant reads back from
     * getReportType as UNKNOW.
     */
    public void setReportType(ReportInfo type) {
        this.reportType = type.getReportName();
    }

    /**
     * Normalises through transform first, so an unrecognised string is stored as UNKNOW's name.
     */
    public void setReportType(String transToReportType) {
        this.setReportType(DRCReportType.transform(transToReportType));
    }

    /**
     * Flags appear as booleans rather than the stored ints, and reportType appears as the raw
     * stored name.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("recordId", getRecordId());
        map.put("reportType", getReportTypeValue());
        map.put("fileName", getFileName());
        map.put("filePath", getFilePath());
        map.put("fileSize", getFileSize());
        map.put("createTime", getCreateTime());
        map.put("reportTime", getReportTime());
        map.put("dbTime", getDBTime());
        map.put("isEncrypt", isEncrypt());
        map.put("isDeflate", isDeflate());
        map.put("isSuccess", isSuccess());
        return map;
    }

    @Override
    public String toString() {
        return "DRCRecord{" +
               "recordId=" + recordId +
               ", reportType='" + reportType + '\'' +
               ", filePath='" + filePath + '\'' +
               ", fileName='" + fileName + '\'' +
               ", fileSize=" + fileSize +
               ", createTime=" + createTime +
               ", reportTime=" + reportTime +
               ", dbTime=" + dbTime +
               ", iEncrypt=" + iEncrypt +
               ", iDeflate=" + iDeflate +
               ", iSuccess=" + iSuccess +
               '}';
    }
}
