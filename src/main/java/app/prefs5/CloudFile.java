/*
 * Holds one cloud-drive file entry parsed from a JSON object by the static fromJson factory and
 * exposes the parsed values only through getters. Values come from org.json opt readers, so absent
 * keys give empty strings and zeros rather than failures. An instance made with new keeps null and
 * zero fields, since fromJson is the only code that sets them.
 */
package app.prefs5;

import org.json.JSONObject;

public class CloudFile {

    private String fileId;
    private String fileName;
    private int riskType;
    private long size;
    private String formatType;
    private String thumbnail;
    private String downloadUrl;
    private String md5;
    private boolean videoDownloaded;
    private String videoTransStatus;
    private String videoDownloadResolution;


    /**
     * Reads each field from its snake_case key; for example, a missing 'size' gives 0 and a
     * missing 'md5' gives an empty string. A null argument is not checked and fails on the first
     * read.
     */
    public static CloudFile fromJson(JSONObject it) {
        CloudFile bean = new CloudFile();
        bean.fileId = it.optString("fid");
        bean.fileName = it.optString("file_name");
        it.optString("pdir_fid");
        it.optInt("category");
        it.optInt("file_type");
        bean.size = it.optLong("size");
        bean.formatType = it.optString("format_type");
        it.optInt("l_created_at");
        it.optInt("l_updated_at");
        it.optInt("name_space");
        bean.thumbnail = it.optString("thumbnail");
        bean.downloadUrl = it.optString("download_url");
        bean.md5 = it.optString("md5");
        bean.riskType = it.optInt("risk_type");
        it.optInt("range_size");
        it.optInt("backup_sign");
        it.optString("obj_category");
        it.optLong("duration");
        it.optBoolean("file");
        it.optLong("created_at");
        it.optLong("updated_at");
        // An absent status defaults to 1, so a file counts as downloaded unless the key holds
        // another value; for example, 0 gives false.
        bean.videoDownloaded = it.optInt("video_download_status", 1) == 1;
        bean.videoTransStatus = it.optString("video_trans_status");
        bean.videoDownloadResolution = it.optString("video_download_resolution");
        return bean;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFormatType() {
        return formatType;
    }

    public String getMd5() {
        return md5;
    }

    public String getVideoDownloadResolution() {
        return videoDownloadResolution;
    }

    public int getRiskType() {
        return riskType;
    }

    public long getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoTransStatus() {
        return videoTransStatus;
    }

    public boolean isVideoDownloaded() {
        return videoDownloaded;
    }
}
