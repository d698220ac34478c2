/*
 * Writes an upload record's identity, paths, hashes, state, sizes and selected meta info fields
 * into a JSONObject.
 */
package upload.recordjson;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRecordJsonMapper {

    public static JSONObject toJson(FileUploadRecord record) {
        JSONObject metaObject = new JSONObject();
        try {
            metaObject.put("record_id", record.getRecordId());
            metaObject.put("file_path", record.getFilePath());
            // The file name is the last path component of file_path.
            metaObject.put("file_name", new File(record.getFilePath()).getName());
            // Meta info fields are read with optString, so a missing key is written as an empty
            // string.
            metaObject.put("pdir_fid", record.getMetaInfo().optString("pdir_fid"));
            metaObject.put("source", record.getMetaInfo().optString("source"));
            metaObject.put("content_type", record.getContentType());
            // 需要传入文件大小
            metaObject.put("total_size", record.getTotalSize());
            long createTime = record.getCreateTime();
            // Times are written only when positive, so a zero or negative timestamp leaves the key
            // absent.
            if (createTime > 0) {
                metaObject.put("create_time", createTime);
            }
            long finishTime = record.getFinishTime();
            if (finishTime > 0) {
                metaObject.put("finish_time", finishTime);
            }
            metaObject.put("state", record.getState().code());
            metaObject.put("md5", record.getMD5());
            metaObject.put("sha1", record.getSHA1());
            metaObject.put("fid", record.getMetaInfo().optString("fid"));
            metaObject.put("thumbnail", record.getMetaInfo().optString("thumbnail"));
            metaObject.put("uploaded_size", record.getUploadedSize());
            metaObject.put("acc_range", record.getMetaInfo().optString("acc_range"));
            metaObject.put("cloud_note_url", record.getMetaInfo().optString("cloud_note_url"));
        } catch (JSONException e) {
        }
        // A JSONException stops the filling at the failing key, and the object is returned with
        // the keys added so far.
        return metaObject;
    }

}
