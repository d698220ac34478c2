/*
 * Stores whether the user falls in a crowd, the crowd's ss_id, and when that was last fetched,
 * with JSON conversion for the settings cache.
 */
package app.teltetix;

import androidx.annotation.NonNull;

import com.uc.util.base.assistant.ExceptionReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class SsCrowd {
    private boolean mMatch;
    private String mSsId;
    private long mUpdateTime;

    public static SsCrowd fromJson(JSONObject jsonObject, long currentTime) {
        SsCrowd target = new SsCrowd();
        target.mSsId = jsonObject.optString("ss_id");
        target.mMatch = jsonObject.optBoolean("match",false);
        // A non-positive currentTime means the crowd is being reloaded from cache, so the stored
        // update_time is kept; a positive one stamps a fresh fetch with that time. A missing
        // update_time reads as 0, which makes refresh treat the crowd as stale and fetch again.
        if (currentTime <= 0) {
            target.mUpdateTime = jsonObject.optLong("update_time", 0);
        } else {
            target.mUpdateTime = currentTime;
        }
        return target;
    }

    public String getSsId() {
        return mSsId;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public boolean isMatch() {
        return mMatch;
    }

    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ss_id",mSsId);
            jsonObject.put("match",mMatch);
            jsonObject.put("update_time",mUpdateTime);
            return jsonObject.toString();
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }
        return "";
    }

    @NonNull
    @Override
    public String toString() {
        return "SSCrowd{" +
                "mSsId='" + mSsId + '\'' +
                ", mMatch=" + mMatch +
                ", mUpdateTime=" + mUpdateTime +
                '}';
    }
}
