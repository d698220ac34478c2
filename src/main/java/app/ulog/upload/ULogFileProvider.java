/*
 * Supplies the files to upload for given upload parameters, under a tag.
 */
package app.ulog.upload;

import com.rallevo.uploader.client.UploadParams;

import java.util.List;

public interface ULogFileProvider {
    List<ULogUploadFile> listFiles(UploadParams params);
    String getTag();
}
