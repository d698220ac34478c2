/*
 * Turns a list of USB file entries into upload records and saves them to the upload service under
 * one session. Each entry gets a random record id, its path, and a metadata object holding the
 * device model and brand, the entry's file id and protocol, the album token, the directory name
 * and a fixed session type. Each record is then appended to the records list given at
 * construction. After the loop the whole list, including anything it already held, is saved in a
 * single call.
 */
package app.files.query;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;

import callback.BooleanCallback;

import java.util.List;
import java.util.UUID;

import entity.UsbFileEntry;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtendDeviceRecordTask implements BooleanCallback {
    public final String deviceModel;
    public final String deviceBrand;
    public final String albumToken;
    public final String dirName;
    public final List records;
    public final IFileUploadManager uploader;
    public final String sessionId;

    public ExtendDeviceRecordTask(String deviceModel, String deviceBrand, String albumToken, String dirName, List records, IFileUploadManager uploader, String sessionId) {
        this.deviceModel = deviceModel;
        this.deviceBrand = deviceBrand;
        this.albumToken = albumToken;
        this.dirName = dirName;
        this.records = records;
        this.uploader = uploader;
        this.sessionId = sessionId;
    }

    @Override
    public final Object invoke(Object entries) {
        List<UsbFileEntry> list = (List) entries;
        // A null result ends the task without saving anything.
        if (list == null) {
            return null;
        }
        for (UsbFileEntry usbFileEntry : list) {
            // A JSON error skips only the current entry: it is not added to the list and the loop
            // moves on.
            try {
                FileUploadRecord fileUploadRecord = new FileUploadRecord();
                fileUploadRecord.setRecordId(UUID.randomUUID().toString());
                fileUploadRecord.setFilePath(usbFileEntry.getPath());
                JSONObject metaJson = new JSONObject();
                metaJson.put("ext_device_import", true);
                JSONObject extraJson = new JSONObject();
                extraJson.put("ext_device_mi", this.deviceModel);
                extraJson.put("ext_device_br", this.deviceBrand);
                metaJson.put("ext_device_extra", extraJson);
                metaJson.put("ext_file_id", usbFileEntry.getFileId());
                metaJson.put("album_token", this.albumToken);
                metaJson.put("dir_name", this.dirName);
                metaJson.put("same_path_reuse", true);
                metaJson.put("ext_device_protocol", usbFileEntry.getProtocol().name());
                metaJson.put("session_type", "usb_upload");
                fileUploadRecord.setMetaInfo(metaJson);
                fileUploadRecord.setUploadMode(CloudDriveUploadModeConst.UPLOAD_MODE_EXTEND_DEVICE.getKey());
                // This list comes from the constructor, so the save below also sends any records
                // that were in it before this call.
                this.records.add(fileUploadRecord);
            } catch (JSONException e) {
            }
        }
        // A successful save and a RemoteException both return null, so the return value says
        // nothing about the outcome.
        try {
            this.uploader.saveRecords(this.sessionId, this.records);
            return null;
        } catch (RemoteException unused) {
            return null;
        }
    }
}
