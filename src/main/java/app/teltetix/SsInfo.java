/*
 * Holds usage counts read from server JSON, along with the JSON object they came from.
 */
package app.teltetix;

import com.uc.util.base.assistant.ExceptionReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class SsInfo {
    private String mUsedSource;
    private int mSaveSum;
    private int mMonthUsed;
    private int mTotalUsed;
    private JSONObject mJsonObject;

    public static SsInfo fromJson(JSONObject jsonObject) {
        SsInfo target = new SsInfo();
        // The raw object is kept so reportPerf can copy every key into its stats, not just the
        // four parsed ones.
        target.mJsonObject = jsonObject;
        target.mUsedSource = jsonObject.optString("used_source");
        // optInt returns 0 for missing or non-numeric fields, so absent counts look like zero
        // usage.
        target.mSaveSum = jsonObject.optInt("ss_save_sum");
        target.mMonthUsed = jsonObject.optInt("ss_month_used");
        target.mTotalUsed = jsonObject.optInt("ss_used");
        return target;
    }


    public int getMonthUsed() {
        return mMonthUsed;
    }

    public JSONObject getRawJson() {
        return mJsonObject;
    }

    public int getTotalUsed() {
        return mTotalUsed;
    }

    /**
     * Writes only the four parsed fields, so an instance reloaded from this JSON has a raw object
     * with just these keys.
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("used_source", mUsedSource);
            jsonObject.put("ss_save_sum",mSaveSum);
            jsonObject.put("ss_month_used",mMonthUsed);
            jsonObject.put("ss_used",mTotalUsed);
            return jsonObject.toString();
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }
        return "";
    }

    @Override
    public String toString() {
        return "SSInfo{" +
                "mUsedSource='" + mUsedSource + '\'' +
                ", mSaveNum=" + mSaveSum +
                ", mMonthUsed=" + mMonthUsed +
                ", mTotalUsed=" + mTotalUsed +
                '}';
    }
}
