/*
 * Mutable holder for an uploaded file's id and MD5. The fid and fileId accessors are aliases over
 * one field, and toString labels that field fid.
 */
package filetransfer;

public class FileUploadInfo {

    /**
     * 文件id
     */
    private String fileId;

    /**
     * 文件MD5
     */
    private String md5;

    public String getFileId() {
        return fileId;
    }

    public String getFid() {
        return getFileId();
    }

    public String getMd5() {
        return md5;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFid(String fid) {
        setFileId(fid);
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "FileUploadInfo{" +
                "fid='" + fileId + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
