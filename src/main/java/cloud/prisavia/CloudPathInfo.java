package cloud.prisavia;

/**
 * Where a cloud save task put its file: the file id, name, category, type and format, and the
 * file's path in the drive.
 */
public class CloudPathInfo {
    private String fid;
    private String fileName;
    private int category;
    private int fileType;
    private String formatType;
    private String filePath;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /** Same value as {@link #getFid()}. */
    public String getFileId() {
        return getFid();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getFilePath() {
        return filePath;
    }
}
