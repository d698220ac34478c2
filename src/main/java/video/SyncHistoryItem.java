package video;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.JsonSyncItem;

/**
 * One web video history entry as synced ("quark_videoview"), filled from a video_history row; the
 * JSON keys are the row's column names plus syncId.
 */
public class SyncHistoryItem extends JsonSyncItem<SyncHistoryItem> {
    private int id;
    private String pageUrl;
    private String videoUri;
    private String title;
    private int currentPos;
    private long duration;
    private long visitTime;
    private String fid;

    public SyncHistoryItem() {
    }

    @Override
    public String bizId() {
        return "quark_videoview";
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getVideoUrl() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    // The names below are the video_history columns as a VideoItem calls them (type = id,
    // name = page_url, subtitle = video_uri, image url = title, position = current_pos,
    // size = visit_time, token = fid).

    public int getType() {
        return id;
    }

    public String getName() {
        return pageUrl;
    }

    public String getSubtitle() {
        return getVideoUrl();
    }

    public String getImageUrl() {
        return getTitle();
    }

    public int getPosition() {
        return currentPos;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return visitTime;
    }

    public String getToken() {
        return fid;
    }

    @Override
    public String fp() {
        // The entry changes when its video, its visit time or its play position changes.
        StringBuilder string = new StringBuilder();
        string.append(TextUtils.isEmpty(pageUrl) ? "" : pageUrl).append("-");
        string.append(TextUtils.isEmpty(videoUri) ? "" : videoUri).append("-");
        string.append(visitTime).append("-").append(currentPos);
        return String.valueOf(string.toString().hashCode());
    }

    @NonNull
    @Override
    public AbsSyncItem newInstance() {
        return new SyncHistoryItem();
    }

    @Override
    public void parseFromJSONObjectg(@Nullable JSONObject object) {
        if (object != null) {
            pageUrl = object.getString("page_url");
            videoUri = object.getString("video_uri");
            title = object.getString("title");
            currentPos = object.getIntValue("current_pos");
            duration = object.getLongValue("duration");
            visitTime = object.getLongValue("visit_time");
            fid = object.getString("fid");
            setSyncId(object.getLong("syncId"));
        }
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        json.put("page_url", pageUrl);
        json.put("video_uri", videoUri);
        json.put("title", title);
        json.put("current_pos", currentPos);
        json.put("duration", duration);
        json.put("visit_time", visitTime);
        json.put("fid", fid);
        json.put("syncId", getSyncId());
        return json;
    }

    @NonNull
    @Override
    public String toString() {
        return "SyncHistoryItem{page_url='" + pageUrl + "', video_uri='" + videoUri + "', title='" + title
                + "', visit_time=" + visitTime + ", syncid=" + getSyncId() + '}';
    }
}
