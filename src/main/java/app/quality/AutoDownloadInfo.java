/*
 * Holds one file-type string, which can be set and read and is printed by toString.
 */
package app.quality;

public class AutoDownloadInfo {
    private String fileType;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        return "AutoDownloadInfo{" +
                "fileType='" + fileType + '\'' +
                '}';
    }
}
