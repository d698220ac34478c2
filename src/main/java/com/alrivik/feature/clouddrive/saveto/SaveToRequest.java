/*
 * Parses the save-to service's JSON envelope into calls on abstract hooks that a subclass
 * supplies. On code 0 it builds file, play, path and quality objects from data, reads the tq_gap
 * interval from metadata, and passes them all to onTaskParsed. Other codes either show a
 * duplicate-save dialog, fail with a server, CMS or fixed message, or stay silent. After a parsed
 * response it calls notifyResult and reportPerf, then builds one stats map. That map goes to
 * reportStats and, for finished or failed saves with a known task, to CloudDriveStats.
 * SaveToRequestDelegate runs this parsing on its own fields and forwards only the hooks to the
 * request it wraps.
 */
package com.alrivik.feature.clouddrive.saveto;

import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.PlayInfo2;
import cloud.prisavia.SaveTaskInfo;

import cms.PelreTo;

import app.teltetix.SmartClientResult;
import app.teltetix.TelteTixManager;
import app.teltetix.SsInfo;

import app.util5.StringUtils2;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.CloudDriveReporter;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SaveToQueryListener also feeds instances, passing rebuilt envelopes to onSuccess and calling
 * onFailure directly.
 */
public abstract class SaveToRequest extends RequestCallback {
    /**
     * Written into the stats map as scene; the delegate constructor copies it from the wrapped
     * request.
     */
    private String scene;
    private String url;
    /**
     * Passed to reportPerf together with the response's ss_info; it stays null until the setter is
     * called.
     */
    private SmartClientResult sourceInfo;
    /**
     * Used only as video_src in the stats map.
     */
    private String videoSrc;
    private String bizType;
    /**
     * Within this class it only selects the data_source value of the task report: "progress" when
     * true, otherwise "parse".
     */
    private boolean fromProgress;
    /** Extra request values a delegating request hands on to the request it wraps. */
    protected Map<String, String> requestExtra;

    /**
     * Leaves url null until setUrl is called; onSuccess uses url for the task lookup and the stats
     * map.
     */
    public SaveToRequest(String bizType, String scene) {
        this.bizType = bizType;
        this.scene = scene;
    }

    public SaveToRequest(String bizType, String url, String scene) {
        this.bizType = bizType;
        this.url = url;
        this.scene = scene;
    }

    public boolean isFromProgress() {
        return fromProgress;
    }

    public void setFromProgress(boolean fromProgress) {
        this.fromProgress = fromProgress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSourceInfo(SmartClientResult sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    protected abstract void showDialog(String title, String content, String positive, Runnable positiveClick);

    protected abstract void onTaskParsed(boolean finished, long totalsize, List<CloudFileInfo> fileInfoList,
                                         String transCode, PlayInfo2 playInfo2,
                                         CloudPathInfo pathInfo, String taskid,
                                         String hlsIndexRegx,
                                         CloudQualityInfo cloudQualityInfo, int checkInterval,
                                         int smoothProgress);

    /**
     * Matches against four fixed video values, and null gives false. onSuccess passes bizType
     * here, so the duplicate dialog depends on the entry, not on scene.
     */
    public boolean isVideoScene(String scene) {
        return scene != null && (scene.equals("videotransfer")
                || scene.equals("videoloading")
                || scene.equals("video_error")
                || scene.equals("video_speed_up")
        );
    }

    /** Accessor for the split-off result listener (SaveToRequestListener$2). */
    static String getBizType(SaveToRequest request) {
        return request.bizType;
    }

    public String getUrl() {
        return url;
    }

    /** The entry the request was started from; callers pass it as the biz type. */
    public String getEntry() {
        return bizType;
    }


    /**
     * Looks up a toast text for the code in the "cms_zenvadex_fail_toast_config" array, whose
     * entries each hold an "items" list of {code, text}. The first match with non-empty text wins;
     * a missing config, no match or malformed JSON falls back to taskError.
     */
    private String getCmsErrorMessage(int code, String taskError) {
        try {
            JSONArray mapings = PelreTo.getJsonArray(true, "cms_zenvadex_fail_toast_config");
            if (mapings == null) {
                return taskError;
            }
            for (int i = 0; i < mapings.length(); i++) {

                JSONObject obj = mapings.getJSONObject(i);
                // getJSONArray throws for an entry without items, which ends the whole search and
                // returns taskError even if a later entry would match.
                JSONArray items = obj.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    // An item without code reads as 0, and that never matches, because this lookup
                    // is only reached for non-zero codes.
                    int codeItem = item.optInt("code");
                    if (code == codeItem) {
                        String text = item.optString("text");
                        if (StringUtils2.isNotEmpty(text)) {
                            return text;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("CloudDriveSaveTo", "getErrorMessageFromCMS error", e);
        }
        return taskError;
    }

    /**
     * Prefers a non-empty data.error_msg and falls back to s, e.g. no data or data {error_msg:""}
     * keeps s.
     */
    private String pickServerMessage(JSONObject json, String s) {
        JSONObject data = json.optJSONObject("data");
        String errorMsg = s;
        if (data != null) {
            String em = data.optString("error_msg");
            if (StringUtils2.isNotEmpty(em)) {
                errorMsg = em;
            }
        }
        return errorMsg;
    }

    @Override
    protected void onSuccess(String stringResponse) {
        String msg = "";
        // An empty response returns at once, so no hook, notifyResult or stats call runs.
        if (TextUtils.isEmpty(stringResponse)) {
            return;
        }
        int code = -1;
        String errTpe = "-1";
        boolean result = false;
        boolean finished = false;
        boolean playable = false;
        int calledInterval = SaveToPoller.INITIAL_QUERY_TIMES;
        // The task is looked up before parsing; only the task report at the end uses it.
        SaveTaskInfo task = SaveToPoller.getInstance().getTask(url);
        try {
            JSONObject jsonObject = new JSONObject(stringResponse);
            // optInt defaults to 0, so a response without a code field takes the success path.
            code = jsonObject.optInt("code");
            msg = jsonObject.optString("message");

            // ss_info is parsed for every code and handed to reportPerf after the branches.
            JSONObject mddddd = jsonObject.optJSONObject("metadata");
            SsInfo ssInfo = null;
            if (mddddd != null) {
                JSONObject ss = mddddd.optJSONObject("ss_info");
                if (ss != null) {
                    ssInfo = SsInfo.fromJson(ss);
                }
            }

            JSONObject data = jsonObject.optJSONObject("data");
            if (code == 0) {
                List<CloudFileInfo> files = new ArrayList<>();
                String transCode = "";
                String taskid = "";
                String hlsIndexRegx = "";
                long totalSize = 0;
                PlayInfo2 playInfo2 = null;
                int smoothProgress = 0;
                CloudPathInfo pathInfo = null;
                CloudQualityInfo cloudQualityInfo = null;
                // Without data, onTaskParsed still runs, with an empty file list, null play, path
                // and quality objects, and zero sizes.
                if (data != null) {
                    transCode = data.optString("token");
                    taskid = data.optString("task_id");
                    hlsIndexRegx = data.optString("hls_index_required");
                    totalSize = data.optLong("total_size");
                    finished = data.optBoolean("finished");
                    smoothProgress = data.optInt("use_smooth_progress");
                    JSONArray filesParam = data.optJSONArray("files");
                    if (filesParam != null) {
                        for (int i = 0; i < filesParam.length(); i++) {
                            JSONObject jsonObject2 = filesParam.optJSONObject(i);
                            CloudFileInfo cloudFileInfo = new CloudFileInfo();
                            String fileName = jsonObject2.optString("path");
                            fileName = jsonObject2.optString("file_name");
                            String length = jsonObject2.optString("length");
                            String fileFormat = jsonObject2.optString("format_type");
                            files.add(cloudFileInfo);
                        }
                    }

                    JSONObject playInfo = data.optJSONObject("play_info");
                    if (playInfo != null) {
                        playInfo2 = new PlayInfo2();
                        playInfo2.setTaskTitle(playInfo.optString("task_title"));
                        playInfo2.setTaskType(playInfo.optInt("task_type"));
                        playInfo2.setTaskId(playInfo.optString("task_id"));
                        playInfo2.setFid(playInfo.optString("fid"));
                        playInfo2.setBaseTime(playInfo.optLong("base_time"));
                        playable = (1 == playInfo.optInt("playable"));
                        playInfo2.setPlayable(playable);
                        String playDataErr = playInfo.optString("play_data_err");
                        JSONObject playData;
                        // has() chooses the source, so a v2_play_data key whose value is not an
                        // object gives null play data instead of falling back to play_data. The
                        // flag tells setPlayData which layout it received.
                        boolean hasV2PlayData = playInfo.has("v2_play_data");
                        if (hasV2PlayData) {
                            playData = playInfo.optJSONObject("v2_play_data");
                        } else {
                            playData = playInfo.optJSONObject("play_data");
                        }
                        playInfo2.setPlayData(playData, hasV2PlayData);
                        // The timestamp comes from the top level of the envelope, with 0 when it
                        // is missing.
                        playInfo2.setTimestamp(jsonObject.optLong("timestamp", 0));
                    }

                    JSONObject fileInfoJson = data.optJSONObject("file_info");
                    if (fileInfoJson != null) {
                        pathInfo = new CloudPathInfo();
                        String fileid = fileInfoJson.optString("fid");
                        pathInfo.setFid(fileid);

                        String createName = fileInfoJson.optString("file_name");
                        pathInfo.setFileName(createName);

                        String parentId = fileInfoJson.optString("pdir_fid");
                        int category = fileInfoJson.optInt("category");
                        pathInfo.setCategory(category);
                        int fileType = fileInfoJson.optInt("file_type");
                        pathInfo.setFileType(fileType);
                        int fileSize = fileInfoJson.optInt("size");
                        String fileFormatType = fileInfoJson.optString("format_type");
                        pathInfo.setFormatType(fileFormatType);
                        String tags = fileInfoJson.optString("tags");
                        int l_created_at = fileInfoJson.optInt("l_created_at");
                        int l_updated_at = fileInfoJson.optInt("l_updated_at");
                        int namespace = fileInfoJson.optInt("name_space");
                        String thub = fileInfoJson.optString("thumbnail");
                        int risk_type = fileInfoJson.optInt("risk_type");
                        int backup_sign = fileInfoJson.optInt("backup_sign");
                        String obj_category = fileInfoJson.optString("obj_category");
                        int duration = fileInfoJson.optInt("duration");
                        fileInfoJson.optJSONArray("full_path");
                        boolean isfile = fileInfoJson.optBoolean("file");
                        long fileCreateTime = fileInfoJson.optLong("created_at");
                        long fileUpdateTime = fileInfoJson.optLong("updated_at");
                    }
                    // Quality info is created whenever data exists, even without download_url or
                    // range_size, which then read as an empty string and 0.
                    cloudQualityInfo = new CloudQualityInfo();
                    String downloadUrl = data.optString("download_url");
                    cloudQualityInfo.setDownloadUrl(downloadUrl);
                    int rangeSize = data.optInt("range_size");
                    cloudQualityInfo.setRangeSize(rangeSize);

                    JSONObject metadata = jsonObject.optJSONObject("metadata");
                    if (metadata != null) {
                        String acc1 = metadata.optString("acc1");
                        // Each acc value is Base64-decoded without line wrapping, and the two
                        // results are joined with a hyphen.
                        acc1 = new String(Base64.decode(acc1.getBytes(), Base64.NO_WRAP));
                        String acc2 = metadata.optString("acc2");
                        acc2 = new String(Base64.decode(acc2.getBytes(), Base64.NO_WRAP));
                        cloudQualityInfo.setAcc(acc1 + "-" + acc2);
                    }
                }
                int checkInterval = 0;
                JSONObject metaData = jsonObject.optJSONObject("metadata");
                if (metaData != null) {
                    // tq_gap is read even when data is missing; without metadata the interval
                    // stays 0.
                    checkInterval = metaData.optInt("tq_gap"); //  查询间隔
                }

                onTaskParsed(finished, totalSize, files, transCode, playInfo2, pathInfo,
                        taskid, hlsIndexRegx, cloudQualityInfo, checkInterval, smoothProgress);
                result = true;
            } else {
                // 32007 only shows a dialog, and only when bizType is not a video value. Its
                // positive action does nothing, and onFailure is not called.
                if (code == 32007) {
                    if (!isVideoScene(bizType)) {
                        String title = "";
                        String content1 = ResourceUtil.getString(R.string.cloud_save_duplicate_tip1);
                        String content2 = ResourceUtil.getString(R.string.cloud_save_duplicate_tip2);

                        showDialog(title, content1, content2, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } else if (code == 22001) {
                    // For this code and for 25005 and 25013, the server's data.error_msg takes
                    // priority over the local string as the toast.
                    onFailure("content violation",
                            pickServerMessage(jsonObject, ResourceUtil.getString(R.string.cloud_save_content_violation_fail)));
                } else if (code == 25005) {
                    onFailure("parse failed",
                            pickServerMessage(jsonObject, ResourceUtil.getString(R.string.cloud_save_parse_fail)));
                } else if (code == 32005) {
                    // these codes show no toast
                } else if (code == 32006) {

                } else if (code == 32003) {

                } else if (code == 32004) {

                } else if (code == 25013) {
                    onFailure("instant_ban",
                            pickServerMessage(jsonObject, ResourceUtil.getString(R.string.cloud_save_fail)));
                } else if (code == 14014) {

                } else {
                    // Any other non-zero code takes its toast from the CMS mapping, e.g. the -1
                    // that SaveToQueryListener sends for a task without error_code ends up here.
                    onFailure("errcode=" + code + ", msg=" + msg,
                            getCmsErrorMessage(code, ResourceUtil.getString(R.string.cloud_save_fail)));
                }
            }

            // error_type is read from data for every code, so a successful save usually reports an
            // empty fail_type.
            String errorType = "";
            if (data != null) {
                errorType = data.optString("error_type");
            }
            errTpe = errorType;

            // Runs for success and failure codes alike. For 32007 and the silent codes, it is the
            // only result signal besides the dialog.
            notifyResult(code, msg);

            TelteTixManager.getInstance().reportPerf(sourceInfo, ssInfo);

        } catch (JSONException e) {
            // If the body is not JSON, code stays -1 and both onFailure and notifyResult fire, but
            // reportPerf is skipped.
            result = false;
            errTpe = "-1";
            onFailure("parse exception", ResourceUtil.getString(R.string.cloud_save_fail));
            notifyResult(-1, "Exception");
        }


        final HashMap<String, String> attr = new HashMap<>();
        // result_code is 1 only when code was 0 and onTaskParsed returned normally.
        attr.put("result_code", String.valueOf(result ? 1 : 0));
        attr.put("fail_msg", msg);
        attr.put("fail_code", String.valueOf(code));
        attr.put("fail_type", errTpe);
        attr.put("url", url);
        attr.put("scene", scene);
        attr.put("video_src", videoSrc);
        attr.put("finished", finished ? "1" : "0");
        attr.put("playable", playable ? "1" : "0");
        String memType = MemberModel.getInstance().getMemberType();
        attr.put("mem_type", memType);
        // The reporter may add its own save params for this url. ev_ct is put afterwards, so it
        // replaces any ev_ct value the reporter added.
        CloudDriveReporter.getInstance().appendSaveParams(url, attr);
        attr.put("ev_ct", "clouddrive");
        reportStats(attr);

        // A separate task report goes out when the save finished or failed, but only if the poller
        // had a task for the url at the start. data_source is added to a copy of attr.
        if (finished || !result) {
            final SaveTaskInfo finalTask = task;
            if (finalTask == null) {
                return;
            }
            HashMap<String, String> taskAttr = new HashMap<>(attr);
            taskAttr.put("data_source", fromProgress ? "progress" : "parse");
            CloudDriveStats.reportSaveToTaskResult(finalTask, taskAttr);
        }
    }

    protected abstract void notifyResult(int code, String msg);

    protected abstract void reportStats(Map<String, String> attr);

    protected abstract void onFailure(String cause, String toastMsg);

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public void onError(int errCode, String msg) {
        // A transport error fails with a fixed toast text and reports code -1 with the transport
        // message; no stats are sent.
        onFailure(msg, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        notifyResult(-1, msg);
    }

    /**
     * Forwards every callback to the wrapped request. It copies bizType, url and scene at
     * construction; later url and video source setter calls are stored here and forwarded, while
     * scene setter calls are forwarded rather than stored here.
     */
    public static class SaveToRequestDelegate extends SaveToRequest {

        /**
         * The request that receives the forwarded hooks and setter calls.
         */
        private SaveToRequest saveToRequest;

        public SaveToRequestDelegate(SaveToRequest saveToRequest) {
            // These copies are taken once, and the delegate's own onSuccess uses them for the task
            // lookup and stats. setFromProgress and setSourceInfo are not overridden, so those
            // values stay on the delegate.
            super(saveToRequest.bizType, saveToRequest.url, saveToRequest.scene);
            this.saveToRequest = saveToRequest;
        }

        @Override
        protected void onFailure(String cause, String toastMsg) {
            this.saveToRequest.onFailure(cause, toastMsg);
        }

        @Override
        protected void showDialog(String title, String content, String positive, Runnable positiveClick) {
            this.saveToRequest.showDialog(title, content, positive, positiveClick);
        }

        @Override
        protected void notifyResult(int code, String msg) {
            this.saveToRequest.notifyResult(code, msg);
        }

        @Override
        protected void reportStats(Map<String, String> attr) {
            this.saveToRequest.reportStats(attr);
        }

        @Override
        protected void onTaskParsed(boolean finished, long totalsize, List<CloudFileInfo> fileInfoList, String transCode, PlayInfo2 playInfo2, CloudPathInfo pathInfo, String taskid, String hlsIndexRegx, CloudQualityInfo cloudQualityInfo, int checkInterval, int smoothProgress) {
            // A requestExtra set on the delegate is copied onto the wrapped request before it
            // handles the result; when it is null, the wrapped request keeps its own map.
            if (requestExtra != null) {
                saveToRequest.requestExtra = requestExtra;
            }
            saveToRequest.onTaskParsed(finished, totalsize, fileInfoList, transCode, playInfo2,
                    pathInfo, taskid, hlsIndexRegx, cloudQualityInfo, checkInterval, smoothProgress);
        }

        @Override
        public void setScene(String scene) {
            // Only the wrapped request gets the new scene; the delegate's stats keep the scene
            // copied at construction.
            saveToRequest.setScene(scene);
        }

        @Override
        public void setUrl(String url) {
            // Stored here as well, because the delegate's onSuccess reads its own url for the task
            // lookup and stats.
            super.setUrl(url);
            saveToRequest.setUrl(url);
        }

        @Override
        public void setVideoSrc(String videoSrc) {
            super.setVideoSrc(videoSrc);
            saveToRequest.setVideoSrc(videoSrc);
        }

        @Override
        public boolean isVideoScene(String scene) {
            // Uses the wrapped request's rule, so an override there decides whether the 32007
            // dialog appears.
            return saveToRequest.isVideoScene(scene);
        }
    }
}
