package uploadapi;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

/**
 * Registered with the upload service registry under the "credential" role: asked for the
 * authorization of an upload request of a record, given the auth meta the OSS client signs.
 */
public interface UploadAuthProvider {
    String requestAuthKey(FileUploadRecord record, String authMeta) throws Exception;
}
