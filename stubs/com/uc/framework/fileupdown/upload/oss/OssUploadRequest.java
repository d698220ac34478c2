// Stand-in for the file up/down SDK's OSS upload request (com.uc.framework.fileupdown, not served by any registry): it only
// carries the file source of one record's upload, as app.clouddrive.upload3.CloudUploadTask uses it.
package com.uc.framework.fileupdown.upload.oss;

import com.uc.framework.fileupdown.upload.UploadSource;

public class OssUploadRequest {
    private UploadSource fileSource;

    /** The source the upload reads from; a later source (the compressed or device copy) replaces an earlier one. */
    public void addFileSource(UploadSource source) {
        this.fileSource = source;
    }

    public UploadSource getFileSource() {
        return fileSource;
    }
}
