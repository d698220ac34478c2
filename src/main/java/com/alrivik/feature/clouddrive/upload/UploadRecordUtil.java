/*
 * Completes a FileUploadRecord from its content uri and derives a file extension for display.
 * fillRecordInfo resolves the uri to a DocumentFile and, once that succeeds, reuses it for the
 * name, size and modification time. Fields that already hold a value are left untouched.
 */
package com.alrivik.feature.clouddrive.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CloudDriveUtils;

public class UploadRecordUtil {
    // Fills missing name, size, modification time and content type from the record's uri
    public static void fillRecordInfo(FileUploadRecord fileUploadRecord) {
        DocumentFile resolvedFile;
        String localFileName = fileUploadRecord.getLocalFileName();
        long totalSize = fileUploadRecord.getTotalSize();
        Uri uri = Uri.parse(fileUploadRecord.getFileUri());
        DocumentFile documentFile = null;
        // The DocumentFile is resolved here only when the name is missing; otherwise the size and
        // time steps below resolve it on demand, and each later step retries a null result.
        if (TextUtils.isEmpty(localFileName) && (resolvedFile = CloudDriveUtils.getDocumentFromUri(uri)) != null) {
            localFileName = resolvedFile.getName();
            fileUploadRecord.setLocalFileName(localFileName);
            documentFile = resolvedFile;
        }
        // The meta name falls back to the local name, which can still be empty when the uri could
        // not be resolved.
        if (TextUtils.isEmpty(fileUploadRecord.getMetaInfoItem("file_name"))) {
            fileUploadRecord.setMetaInfoItem("file_name", localFileName);
        }
        // Zero and negative sizes both count as unknown.
        if (totalSize <= 0) {
            if (documentFile == null) {
                documentFile = CloudDriveUtils.getDocumentFromUri(uri);
            }
            if (documentFile != null) {
                fileUploadRecord.setTotalSize(documentFile.length());
            }
        }
        if (fileUploadRecord.getLocalLastModified() <= 0) {
            if (documentFile == null) {
                documentFile = CloudDriveUtils.getDocumentFromUri(uri);
            }
            if (documentFile != null) {
                fileUploadRecord.setLocalLastModified(documentFile.lastModified());
            }
        }
        if (TextUtils.isEmpty(fileUploadRecord.getContentType())) {
            Context context = AppContextHolder.getAppContext();
            String str = "";
            // ContentResolver.getType returns null for an unknown type, and that null is stored as
            // is; only an exception leaves the empty string.
            try {
                str = context.getContentResolver().getType(uri);
            } catch (Exception unused) {
            }
            fileUploadRecord.setContentType(str);
        }
    }

    /**
     * Returns the extension, taken from the local file name when the record has a uri and from the
     * file path otherwise.
     */
    public static String getDisplayFileName(FileUploadRecord fileUploadRecord) {
        if (!TextUtils.isEmpty(fileUploadRecord.getFileUri())) {
            return FileUtils2.getExtension(fileUploadRecord.getLocalFileName());
        }
        return FileUtils2.getExtension(fileUploadRecord.getFilePath());
    }
}
