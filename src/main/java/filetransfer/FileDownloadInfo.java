/*
 * Mutable holder for a downloaded file's id, status, source URL, MD5 and local save path. It is
 * filled through setters and read back only through toString, which prints the id under the label
 * fid.
 */
package filetransfer;

public class FileDownloadInfo {

    /**
     * 下载文件的uniqueId
     */
    private String fileId;
    /**
     * 下载文件的status
     */
    private int status;
    /**
     * 下载的地址
     */
    private String downloadUrl;

    /**
     * 文件md5
    */
    private String md5;
    /**
     * 保存的本地路径
     */
    private String savePath;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * An alias of setFileId; both write the same field, so the later call wins.
     */
    public void setFid(String fid) {
        setFileId(fid);
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FileDownloadInfo{" +
                "fid='" + fileId + '\'' +
                ", status=" + status +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", savePath='" + savePath + '\'' +
                '}';
    }
}
