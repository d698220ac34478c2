package app.playhistory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cloud-drive video play record: which file (fid) a user watched, where playback stopped
 * (position and duration in milliseconds) and when it was last visited.
 */
public class PlayHistoryItem {
    public String userId;
    public String fid;
    public String thumbnail;
    public String title;
    public String metaInfo;
    public int type;
    public int position;
    public int duration;
    /** Time the item was last opened, in ms since the epoch. */
    public long visitTime;
    /** Time the play position was last stored, in ms since the epoch. */
    public long playTime;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("fid", fid);
            json.put("title", title);
            json.put("thumbnail", thumbnail);
            json.put("meta_info", metaInfo);
            json.put("type", type);
            json.put("position", position);
            json.put("duration", duration);
            json.put("visit_time", visitTime);
            json.put("play_time", playTime);
        } catch (JSONException e) {
        }
        return json;
    }
}
