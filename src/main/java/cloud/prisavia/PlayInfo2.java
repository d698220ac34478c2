package cloud.prisavia;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The play part of a cloud save task's answer ("play_info"): the task, the saved file's id, whether the
 * file can be played online yet, and its play data (the resolutions and their URLs), in the v2 layout
 * or the older one.
 */
public class PlayInfo2 {
    private String taskTitle;
    private int taskType;
    private String taskId;
    private String fid;
    private long baseTime;
    private boolean playable;
    private JSONObject playData;
    private boolean v2PlayData;
    private long timestamp;

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /** Same value as {@link #getFid()}. */
    public String getFileId() {
        return getFid();
    }

    /** The saved file's name: the task's title. */
    public String getFileName() {
        return taskTitle;
    }

    public String getName() {
        return getFileName();
    }

    public long getBaseTime() {
        return baseTime;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public boolean isReady() {
        return isPlayable();
    }

    public boolean isAvailable() {
        return isPlayable();
    }

    /** The saved file is known: it has an id. */
    public boolean isValid() {
        return !TextUtils.isEmpty(fid);
    }

    /** The file can be opened in the offline player: known and playable. */
    public boolean isVisible() {
        return isValid() && isPlayable();
    }

    /** Identifies the saved file for comparison with an earlier save. */
    public String getToken() {
        return fid;
    }

    /** @param isV2 whether the data came in the v2 layout, which names its default resolution */
    public void setPlayData(JSONObject playData, boolean isV2) {
        this.playData = playData;
        this.v2PlayData = isV2;
    }

    public JSONObject getPlayData() {
        return playData;
    }

    public JSONObject getFileInfo() {
        return getPlayData();
    }

    public JSONObject getExtra() {
        return getPlayData();
    }

    /** The v2 play data names a default resolution to pick. */
    public boolean useDefaultResolution() {
        return v2PlayData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
