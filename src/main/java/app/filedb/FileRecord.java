/*
 * Holds the metadata of one file. There are 21 fields, matching in count and name the 21 columns
 * of the file_information table. The flag setters store only 0 or 1. The type, subtype and source
 * setters store the value of the FileEnum constant that valueOf returns for the input. String
 * getters return an empty string in place of null.
 */
package app.filedb;

import com.alrivik.files.db.FileEnum;

public class FileRecord {
    private int fileId;
    private String fileName;
    private String filePath;
    private String pathMd5;
    private String fileSha;
    private long size;
    private int fileType;
    private String parentPath;
    private long accessTime;
    private long modifiedTime;
    /**
     * The setters keep this and the other three flag fields at 0 or 1.
     */
    private int sdcardFlag;
    private int source;
    private int subFileType;
    private int newFlag;
    private int cloudFlag;
    private int cloudExistFlag;
    private long shotTime;
    private double lbsLon;
    private double lbsLat;
    private String lbsCity;
    private int nameSpace;

    public void setLbsCity(final String lbsCity) {
        this.lbsCity = lbsCity;
    }

    public void setLbsLat(final double lbsLat) {
        this.lbsLat = lbsLat;
    }

    public void setLbsLon(final double lbsLon) {
        this.lbsLon = lbsLon;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    public void setPathMd5(final String pathMd5) {
        this.pathMd5 = pathMd5;
    }

    public void setFileSha(final String fileSha) {
        this.fileSha = fileSha;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public void setFileType(final int fileType) {
        // Stores the code of the FileEnum constant that valueOf picks for the input, rather than
        // the raw argument.
        this.fileType = FileEnum.FileType.valueOf(fileType).value;
    }

    public void setFileType(final FileEnum.FileType fileType) {
        this.fileType = fileType.value;
    }

    public void setCloudFlag(final int cloudFlag) {
        // Any value other than 1 becomes 0. For example, setCloudFlag(2) and setCloudFlag(-1) both
        // store 0.
        this.cloudFlag = cloudFlag == 1 ? 1 : 0;
    }

    public void setCloudExistFlag(final int cloudExistFlag) {
        this.cloudExistFlag = cloudExistFlag == 1 ? 1 : 0;
    }

    public void setNewFlag(final int newFlag) {
        this.newFlag = newFlag == 1 ? 1 : 0;
    }

    /**
     * The boolean overload stores true as 1 and false as 0, the same encoding the int overload
     * keeps.
     */
    public void setNewFlag(final boolean newFlag) {
        this.newFlag = newFlag ? 1 : 0;
    }

    public void setSdcardFlag(final int sdcardFlag) {
        this.sdcardFlag = sdcardFlag == 1 ? 1 : 0;
    }

    public void setSdcardFlag(final boolean sdcardFlag) {
        this.sdcardFlag = sdcardFlag ? 1 : 0;
    }

    public void setShotTime(final long shotTime) {
        this.shotTime = shotTime;
    }

    public void setModifiedTime(final long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setNameSpace(final int nameSpace) {
        this.nameSpace = nameSpace;
    }

    public void setParentPath(final String parentPath) {
        this.parentPath = parentPath;
    }

    public void setSource(final int source) {
        // Like setFileType, this stores the value of the constant that FileEnum picks, not the
        // input itself.
        this.source = FileEnum.SourceType.valueOf(source).value;
    }

    public void setSource(final FileEnum.SourceType source) {
        this.source = source.value;
    }

    public void setSubFileType(final int subFileType) {
        this.subFileType = FileEnum.SubFileType.valueOf(subFileType).value;
    }

    public void setSubFileType(final FileEnum.SubFileType subFileType) {
        this.subFileType = subFileType.value;
    }

    public long getAccessTime() {
        return this.accessTime;
    }

    public int getFileId() {
        return this.fileId;
    }

    public String getLbsCity() {
        // Never returns null. An unset city reads as an empty string, as do the other string
        // getters below.
        return this.lbsCity == null ? "" : lbsCity;
    }

    public double getLbsLat() {
        return this.lbsLat;
    }

    public double getLbsLon() {
        return this.lbsLon;
    }

    public String getFileName() {
        return this.fileName == null ? "" : fileName;
    }

    /** Same as {@link #getFileName()}. */
    public String getFileName2() {
        return getFileName();
    }

    public String getFilePath() {
        return this.filePath == null ? "" : this.filePath;
    }

    public String getPathMd5() {
        return this.pathMd5 == null ? "" : this.pathMd5;
    }

    public String getFileSha() {
        return this.fileSha == null ? "" : this.fileSha;
    }

    public long getSize() {
        return this.size;
    }

    /**
     * Converts the stored code back through the same FileEnum lookup that the int setter used.
     */
    public FileEnum.FileType getFileTypeEnum() {
        return FileEnum.FileType.valueOf(this.fileType);
    }

    public int getFileType() {
        return this.fileType;
    }

    public int getCloudFlag() {
        return this.cloudFlag;
    }

    public int getCloudExistFlag() {
        return this.cloudExistFlag;
    }

    public int getNewFlag() {
        return this.newFlag;
    }

    public long getShotTime() {
        return this.shotTime;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public int getNameSpace() {
        return this.nameSpace;
    }

    public String getParentPath() {
        return this.parentPath == null ? "" : this.parentPath;
    }

    public FileEnum.SourceType getSourceEnum() {
        return FileEnum.SourceType.valueOf(this.source);
    }

    public int getSource() {
        return this.source;
    }

    public FileEnum.SubFileType getSubFileTypeEnum() {
        return FileEnum.SubFileType.valueOf(this.subFileType);
    }

    public int getSubFileType() {
        return this.subFileType;
    }


    public int getSdcardFlag() {
        return this.sdcardFlag;
    }

    public void setAccessTime(final long accessTime) {
        this.accessTime = accessTime;
    }

    /**
     * The setter is public, so the key can be set by callers, not only after a read.
     */
    public void setFileId(final int fileId) {
        this.fileId = fileId;
    }
}
