/*
 * Holds one file upload task as a Parcelable record: a few fixed fields (ids, state, paths,
 * digests, times, priority, scene) plus a JSONObject metaInfo that stores most upload settings and
 * progress under string keys. Nearly every setter creates metaInfo on first use and puts one key,
 * and the matching getter reads it back with a per-key default when metaInfo or the key is absent.
 * The record crosses process boundaries through writeToParcel and the Parcel constructor, which
 * must read fields in the same order they are written, with metaInfo flattened to a JSON string.
 * Raw content bytes are not parcelled; they go through ByteArrayCache keyed by recordId.
 */
package com.uc.framework.fileupdown.upload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import oy.ByteArrayCache;

public class FileUploadRecord implements Parcelable {
    /**
     * Values stored under the metaInfo key "upload_method" by the setUploadBy methods and compared
     * by the isUploadBy methods; an absent or empty method counts as UPLOAD_METHOD_PART.
     */
    public static final String UPLOAD_METHOD_FORM = "form_upload";
    public static final String UPLOAD_METHOD_FORM_DATA = "form_data_upload";
    public static final String UPLOAD_METHOD_PART = "part_upload";
    public static final String UPLOAD_METHOD_PART_PARALLEL = "part_parallel";
    public static final String UPLOAD_METHOD_PART_SINGLE = "single_part";

    /**
     * Starts at -1 and keeps that value until setId is called; it is parcelled like every other
     * fixed field.
     */
    private long id = -1;
    private String recordId;
    private String sessionId;
    private State state;
    private String filePath;
    private String md5;
    private String sha1;
    /**
     * May stay null until a setter or getMetaInfo creates it, so every reader checks for null or
     * goes through getMetaInfo before touching it.
     */
    private JSONObject metaInfo;
    private long createTime;
    private long finishTime;
    private long uploadPriority;

    private String fileUri;
    private String scene;

    /**
     * Used by Android to rebuild records from a Parcel; createFromParcel delegates to the
     * protected constructor, so the field order there must track writeToParcel.
     */
    public final static Parcelable.Creator<FileUploadRecord> CREATOR = new Creator() {

        @Override
        public Object[] newArray(int size) {
            return new FileUploadRecord[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return new FileUploadRecord(in);
        }
    };

    public FileUploadRecord() {

    }

    /**
     * Each constant carries the int code that is written to the Parcel, so the codes, not the
     * ordinal positions, must stay stable across both ends of a transfer.
     */
    public static enum State {
        Queueing(0),
        Uploading(1),
        Pause(2),
        Uploaded(3),
        Deleting(4),
        Deleted(5),
        Suspend(6),
        Fail(-1),
        DeleteFail(-2);

        private final int code;

        private State(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        /**
         * Linear scan over all constants; any code with no match maps to Fail, so for example 7
         * and -1 both come back as Fail.
         */
        public static State parseFrom(int code) {
            for (State s : State.values()) {
                if (s.code == code) {
                    return s;
                }
            }
            return State.Fail;
        }
    }

    /**
     * Mirrors the Parcel constructor step for step and must read in the order writeToParcel
     * writes. If the JSON string fails to parse, the exception is swallowed and metaInfo keeps
     * whatever value it held before the call.
     */
    public void readFromParcel(Parcel source) {
        id = source.readLong();
        recordId = source.readString();
        sessionId = source.readString();
        state = State.parseFrom(source.readInt());
        filePath = source.readString();
        md5 = source.readString();
        sha1 = source.readString();
        try {
            metaInfo = new JSONObject(source.readString());
        } catch (Exception e) {
        }
        createTime = source.readLong();
        finishTime = source.readLong();
        uploadPriority = source.readLong();
        fileUri = source.readString();
        scene = source.readString();
    }

    /**
     * Creates an empty JSONObject on first access, so callers always get a non-null object that
     * they can modify in place.
     */
    public JSONObject getMetaInfo() {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        return metaInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public long getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getFromWhere() {
        if (metaInfo != null) {
            return metaInfo.optString("from_where");
        }
        return "";
    }

    /**
     * An empty or null md5 field falls back to the "md5" key in metaInfo, which yields "" when
     * neither source has a value.
     */
    public String getMD5() {
        if (TextUtils.isEmpty(md5)) {
            return getMD5Legacy();
        }

        return md5;
    }

    private String getMD5Legacy() {
        if (metaInfo != null) {
            return metaInfo.optString("md5");
        }
        return "";
    }

    /**
     * Same fallback as getMD5: an empty sha1 field is replaced by the "sha1" key in metaInfo, or
     * "" when neither is set.
     */
    public String getSHA1() {
        if (TextUtils.isEmpty(sha1)) {
            return getSHA1Legacy();
        }

        return sha1;
    }

    private String getSHA1Legacy() {
        if (metaInfo != null) {
            return metaInfo.optString("sha1");
        }
        return "";
    }

    public String getSessionId() {
        return sessionId;
    }

    public State getState() {
        return state;
    }

    public long getUploadPriority() {
        return uploadPriority;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public void setSHA1(String sha1) {
        this.sha1 = sha1;
    }

    /**
     * Sets both digests to "" rather than null, so a later getMD5 or getSHA1 still returns any
     * "md5" or "sha1" value kept in metaInfo, and it also resets the "has_part_ctx" flag to false.
     */
    public void clearHashDigest() {
        setMD5("");
        setSHA1("");
        setHasPartCtxInfo(false);
    }

    public void setMetaInfo(JSONObject metaInfo) {
        // A null argument is replaced by an empty object, so the field is never null after this
        // call.
        this.metaInfo = metaInfo == null ? new JSONObject() : metaInfo;
    }

    /**
     * Every value is stored as a string; an empty key is ignored, and metaInfo is created only
     * after the key check passes.
     */
    public void setMetaInfoItem(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put(key, value);
        } catch (JSONException e) {
        }

    }

    public void setCreateTime(long ctime) {
        createTime = ctime;
    }

    /**
     * Empty values are skipped, so an existing "from_where" entry cannot be cleared through this
     * method.
     */
    public void setFromWhere(String fromWhere) {
        if (TextUtils.isEmpty(fromWhere)) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("from_where", fromWhere);
        } catch (JSONException e) {
        }
    }

    public void setNeedRemoveHistory(boolean needRemoveHistory) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("remove_history", needRemoveHistory);
        } catch (JSONException e) {
        }
    }
    public boolean needRemoveHistory() {
        if (metaInfo != null) {
            return metaInfo.optBoolean("remove_history", false);
        }
        return false;
    }

    /**
     * The stored code is reset to -1 by setState whenever the record moves to a different state.
     */
    public void setUploadStateCode(int stateCode) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("state_code", stateCode);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns -1 both when metaInfo is missing and when the key was never set.
     */
    public int getUploadStateCode() {
        if (metaInfo != null) {
            return metaInfo.optInt("state_code", -1);
        }

        return -1;
    }


    public void setShowToastFlag(boolean showToast) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("showToast", showToast);
        } catch (JSONException e) {
        }
    }
    public boolean getShowToastFlag() {
        if (metaInfo != null) {
            return metaInfo.optBoolean("showToast", false);
        }

        return false;
    }

    public void setFinishTime(long ftime) {
        finishTime = ftime;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The state code is reset only on a real transition from a non-null state: null to Uploading
     * keeps the code, Uploading to Pause writes -1, and Pause to Pause leaves it as it is.
     */
    public void setState(State state) {
        if (this.state != null) {
            if (this.state != state) {
                setUploadStateCode(-1);
            }
        }
        this.state = state;
    }

    /**
     * Negative modes are ignored, so getUploadMode keeps returning the earlier value or its
     * default of 0.
     */
    public void setUploadMode(int mode) {
        if (mode < 0) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("upload_mode", mode);
        } catch (JSONException e) {

        }
    }

    public void setUploadGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("group_id", groupId);
        } catch (JSONException e) {

        }
    }

    public void setUploadPriority(long uploadPriority) {
        this.uploadPriority = uploadPriority;
    }

    /**
     * With org.json a null value removes the key, so passing null clears "upload_id" and
     * getUploadId then returns "".
     */
    public void setUploadId(String uploadId) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("upload_id", uploadId);
        } catch (JSONException e) {

        }
    }

    /**
     * Passing null removes "upload_method" from metaInfo, after which isUploadByPart returns true
     * because the method reads as empty.
     */
    public void setUploadMethod(String method) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("upload_method", method);
        } catch (JSONException e) {

        }
    }

    /**
     * Non-positive sizes are ignored; getPartSize reports -1 until a positive value has been
     * stored.
     */
    public void setPartSize(long partSize) {
        if (partSize <= 0) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("part_size", partSize);
        } catch (JSONException e) {
        }
    }

    /**
     * Non-positive thread counts are ignored; getPartThread returns -1 until one is set.
     */
    public void setPartThread(int partThread) {
        if (partThread <= 0) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("part_thread", partThread);
        } catch (JSONException e) {

        }
    }

    public void setUploadedSize(long uploadedSize) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("uploaded_size", uploadedSize);
        } catch (JSONException e) {

        }
    }

    public void setTotalSize(long totalSize) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("total_size", totalSize);
        } catch (JSONException e) {

        }
    }

    /**
     * Adds to the running total instead of replacing it, starting from 0: appending 500 and then
     * 300 stores 800. Non-positive amounts are ignored.
     */
    public void appendTotalTime(long totalTime) {
        if (totalTime <= 0) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            // optLong supplies 0 here, which differs from getTotalTime's default of -1, so the
            // first append gives exactly the appended amount.
            long ttl = metaInfo.optLong("total_time", 0) + totalTime;
             metaInfo.put("total_time", ttl);
        } catch (JSONException e) {

        }
    }

    /**
     * Accumulates like appendTotalTime, but under "total_run_time"; for example 200 followed by 50
     * stores 250.
     */
    public void appendTotalRunTime(long totalRunTime) {
        if (totalRunTime <= 0) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            long ttl = metaInfo.optLong("total_run_time", 0) + totalRunTime;
            metaInfo.put("total_run_time", ttl);
        } catch (JSONException e) {

        }
    }

    public void setBucketName(String bucketName) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("bucket_name", bucketName);
        } catch (JSONException e) {

        }
    }

    public void setObjectKey(String objectKey) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("object_key", objectKey);
        } catch (JSONException e) {

        }
    }

    public void setEndpoint(String endpoint) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("endpoint", endpoint);
        } catch (JSONException e) {

        }
    }

    public void setUploadByForm() {
        setUploadMethod(UPLOAD_METHOD_FORM);
    }

    public void setUploadByFormData() {
        setUploadMethod(UPLOAD_METHOD_FORM_DATA);
    }

    public void setUploadByPart() {
        setUploadMethod(UPLOAD_METHOD_PART);
    }

    public void setUploadByPartParallel() {
        setUploadMethod(UPLOAD_METHOD_PART_PARALLEL);
    }

    public void setUploadBySinglePart() {
        setUploadMethod(UPLOAD_METHOD_PART_SINGLE);
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * The bytes are stored in ByteArrayCache under recordId instead of in this object, so they
     * never pass through writeToParcel; recordId must be set first and must not change while the
     * data is kept.
     */
    public void setContentData(byte[] data) {
        ByteArrayCache.getInstance().put(recordId, data);
    }

    public byte[] getContentData() {
        return ByteArrayCache.getInstance().get(recordId);
    }

    /**
     * Removes the cached bytes for the current recordId; call it before recordId changes, or the
     * entry can no longer be reached from this record.
     */
    public void deleteContentData() {
        ByteArrayCache.getInstance().remove(recordId);
    }

    public void setCrc64Record(JSONObject record) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("crc64_record", record);
        } catch (JSONException e) {

        }
    }

    public void setContentType(String contentType) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("content_type", contentType);
        } catch (JSONException e) {

        }
    }

    public void setCallback(JSONObject callback) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("callback", callback);
        } catch (JSONException e) {

        }
    }

    /**
     * A null report is ignored, so an existing "report" entry survives this call.
     */
    public void setReport(JSONObject report) {
        if (report == null) {
            return;
        }

        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("report", report);
        } catch (JSONException e) {

        }
    }

    public void setParallelPatchSize(int patchSize) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("patch_size", patchSize);
        } catch (JSONException e) {

        }
    }

    public void setLocalLastModified(long lastModified) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("l_modified", lastModified);
        } catch (JSONException e) {

        }
    }

    public void setLocalFileName(String fileName) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("l_name", fileName);
        } catch (JSONException e) {

        }
    }

    /**
     * The current wall-clock time in milliseconds is stored as a decimal string, which
     * getUploadTimeCost parses back into a long.
     */
    public void setStartUploadTime() {
        setMetaInfoItem("start_upload_time", String.valueOf(System.currentTimeMillis()));
    }

    public void setEndUploadTime() {
        setMetaInfoItem("end_upload_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Returns end minus start only when start is positive and end is later: a start of 1000 and an
     * end of 1600 give 600. A missing or unparsable value, or an end not after the start, gives 0,
     * and any parse exception is swallowed.
     */
    public long getUploadTimeCost() {
        long cost = 0;
        long start = 0;
        long end = 0;
        try {
            String startStr = getMetaInfoItem( "start_upload_time");
            if (!TextUtils.isEmpty(startStr)) {
                start = Long.parseLong(startStr);
            }
            String endStr = getMetaInfoItem("end_upload_time");
            if (!TextUtils.isEmpty(startStr)) {
                end = Long.parseLong(endStr);
            }
        } catch (Exception e) {
        }

        if (start > 0 && end > start) {
            cost = end - start;
        }

        return cost;
    }

    /**
     * Uses getMetaInfo, so metaInfo is created if it was null before the put.
     */
    public void setHasPartCtxInfo(boolean hasPartCtx) {
        try {
            getMetaInfo().put("has_part_ctx", hasPartCtx);
        } catch (JSONException e) {

        }
    }

    public boolean hasPartCtxInfo() {
        return getMetaInfo().optBoolean("has_part_ctx", false);
    }

    public boolean needUpdateHashAfter() {
        return getMetaInfo().optBoolean("update_hash_after", false);
    }

    public void setUpdateHashAfter(boolean update) {
        try {
            getMetaInfo().put("update_hash_after", update);
        } catch (JSONException e) {

        }
    }

    public void setUserWaitTime(long waitTime) {
        try {
            getMetaInfo().put("user_wait_time", waitTime);
        } catch (JSONException e) {

        }
    }

    /**
     * Returns -1 when no wait time has been stored.
     */
    public long getUserWaitTime() {
        return getMetaInfo().optLong("user_wait_time", -1L);
    }

    /**
     * Returns null when metaInfo is absent but "" when metaInfo exists without the key, so callers
     * have to handle both cases.
     */
    public String getBucketName() {
        if (metaInfo != null) {
            return metaInfo.optString("bucket_name");
        }
        return null;
    }

    public String getEndpoint() {
        if (metaInfo != null) {
            return metaInfo.optString("endpoint");
        }
        return null;
    }

    public String getFid() {
        if (metaInfo != null) {
            return metaInfo.optString("fid");
        }
        return "";
    }

    public String getUploadMethod() {
        if (metaInfo != null) {
            return metaInfo.optString("upload_method");
        }
        return "";
    }

    public String getUploadId() {
        if (metaInfo != null) {
            return metaInfo.optString("upload_id");
        }
        return null;
    }

    public long getUploadedSize() {
        if (metaInfo != null) {
            return metaInfo.optLong("uploaded_size", 0);
        }
        return 0;
    }

    public long getTotalSize() {
        if (metaInfo != null) {
            return metaInfo.optLong("total_size", 0);
        }
        return 0;
    }

    public long getTotalTime() {
        if (metaInfo != null) {
            return metaInfo.optLong("total_time", -1L);
        }
        return -1L;
    }

    public long getTotalRunTime() {
        if (metaInfo != null) {
            return metaInfo.optLong("total_run_time", -1L);
        }
        return -1L;
    }

    /**
     * optString turns a missing key into "" and a non-string value into its string form, so a
     * stored number comes back as text.
     */
    public String getMetaInfoItem(String key) {
        if (metaInfo != null) {
            return metaInfo.optString(key);
        }
        return "";
    }

    public long getPartSize() {
        if (metaInfo != null) {
            return metaInfo.optLong("part_size", -1L);
        }
        return -1L;
    }

    public int getPartThread() {
        if (metaInfo != null) {
            return metaInfo.optInt("part_thread", -1);
        }
        return -1;
    }

    public int getUploadMode() {
        if (metaInfo != null) {
            return metaInfo.optInt("upload_mode", 0);
        }
        return 0;
    }

    public String getObjectKey() {
        if (metaInfo != null) {
            return metaInfo.optString("object_key");
        }
        return null;
    }

    public JSONObject getCallback() {
        if (metaInfo != null) {
            return metaInfo.optJSONObject("callback");
        }
        return null;
    }

    public String getContentType() {
        if (metaInfo != null) {
            return metaInfo.optString("content_type");
        }
        return "";
    }

    public JSONObject getCrc64Record() {
        if (metaInfo != null) {
            return metaInfo.optJSONObject("crc64_record");
        }
        return null;
    }

    public JSONObject getReport() {
        if (metaInfo != null) {
            return metaInfo.optJSONObject("report");
        }
        return null;
    }

    public String getLocalFileName() {
        if (metaInfo != null) {
            return metaInfo.optString("l_name");
        }
        return "";
    }

    public String getTaskId() {
        if (metaInfo != null) {
            return metaInfo.optString("task_id");
        }
        return "";
    }

    public void setTaskId(String taskId) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            if (!TextUtils.isEmpty(taskId)) {
                metaInfo.put("task_id", taskId);
            }
        } catch (JSONException e) {

        }
    }

    public String getGroupId() {
        if (metaInfo != null) {
            return metaInfo.optString("group_id");
        }
        return "";
    }

    /**
     * Defaults to 10 both when metaInfo is missing and when "patch_size" has never been set.
     */
    public int getParallelPatchSize() {
        if (metaInfo != null) {
            return metaInfo.optInt("patch_size", 10);
        }
        return 10;
    }

    /**
     * optLong without a fallback gives 0 for a missing key, which matches the null-metaInfo
     * branch.
     */
    public long getLocalLastModified() {
        if (metaInfo != null) {
            return metaInfo.optLong("l_modified");
        }
        return 0;
    }

    public String getScene() {
        return scene;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("recordId=").append(getRecordId()).append("\n");
        builder.append("sessionId=").append(getSessionId()).append("\n");
        builder.append("state=").append(getState().code()).append("\n");
        builder.append("filePath=").append(getFilePath()).append("\n");
        builder.append("md5=").append(getMD5()).append("\n");
        builder.append("sha1=").append(getSHA1()).append("\n");
        builder.append("metaInfo=").append(getMetaInfo().toString()).append("\n");
        builder.append("createTime=").append(getCreateTime()).append("\n");
        builder.append("finishTime=").append(getFinishTime()).append("\n");
        builder.append("uploadPriority=").append(getUploadPriority()).append("\n");
        builder.append("fileUri=").append(getFileUri()).append("\n");

        return builder.toString();
    }

    /**
     * True for both form variants, so a record using form data also counts as a form upload.
     */
    public boolean isUploadByForm() {
        String method = getUploadMethod();
        return UPLOAD_METHOD_FORM.equals(method) || UPLOAD_METHOD_FORM_DATA.equals(method);
    }

    public boolean isUploadByFormData() {
        String method = getUploadMethod();
        return UPLOAD_METHOD_FORM_DATA.equals(method);
    }

    /**
     * An unset method counts as part upload, which makes part upload the default when no
     * setUploadBy method has been called.
     */
    public boolean isUploadByPart() {
        String method = getUploadMethod();
        return TextUtils.isEmpty(method) || UPLOAD_METHOD_PART.equals(method);
    }

    public boolean isUploadByPartParallel() {
        String method = getUploadMethod();
        return UPLOAD_METHOD_PART_PARALLEL.equals(method);
    }

    public boolean isUploadBySinglePart() {
        String method = getUploadMethod();
        return UPLOAD_METHOD_PART_SINGLE.equals(method);
    }

    /**
     * True for form, form data and single part, and false for part, part parallel and an unset
     * method.
     */
    public boolean isUploadByOverall() {
        String method = getUploadMethod();
        return UPLOAD_METHOD_FORM.equals(method) || UPLOAD_METHOD_FORM_DATA.equals(method) || UPLOAD_METHOD_PART_SINGLE.equals(method);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the wire format that the Parcel constructor and readFromParcel
     * rely on; state must be non-null because its code is written directly, while metaInfo goes
     * through getMetaInfo so that it is never null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(recordId);
        dest.writeString(sessionId);
        dest.writeInt(state.code());
        dest.writeString(filePath);
        dest.writeString(md5);
        dest.writeString(sha1);
        dest.writeString(getMetaInfo().toString());
        dest.writeLong(createTime);
        dest.writeLong(finishTime);
        dest.writeLong(uploadPriority);
        dest.writeString(fileUri);
        dest.writeString(scene);
    }

    /**
     * If the metaInfo string does not parse, the exception is swallowed and metaInfo stays null
     * until getMetaInfo or a setter creates it.
     */
    protected FileUploadRecord(Parcel in) {
        id = in.readLong();
        recordId = in.readString();
        sessionId = in.readString();
        state = State.parseFrom(in.readInt());
        filePath = in.readString();
        md5 = in.readString();
        sha1 = in.readString();
        try {
            metaInfo = new JSONObject(in.readString());
        } catch (Exception e) {
        }
        createTime = in.readLong();
        finishTime = in.readLong();
        uploadPriority = in.readLong();
        fileUri = in.readString();
        scene = in.readString();
    }

}
