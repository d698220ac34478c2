/*
 * Parcelable result holding a scene name, a float score, a view id and two maps, outputData and
 * utMap. writeToParcel and readFromParcel must keep the same field order (scene, score, viewId,
 * outputData, utMap), because a Parcel is read back by position. On read, a Map stored under the
 * "zima_ut" key of outputData is rebuilt as a fastjson JSONObject. The map getters hand out fresh
 * HashMap copies, while the constructor and setters keep the caller's map reference.
 */
package com.alrivik.feature.wama.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WAMAResult implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel; it goes through the Parcel
     * constructor, which calls readFromParcel.
     */
    public static final Parcelable.Creator<WAMAResult> CREATOR = new Parcelable.Creator<WAMAResult>() {
        @Override
        public WAMAResult createFromParcel(Parcel in) {
            return new WAMAResult(in);
        }

        @Override
        public WAMAResult[] newArray(int sz) {
            return new WAMAResult[sz];
        }
    };
    private String scene;
    private float score;
    private Map<String, Object> outputData;
    private Map<String, Object> utMap;
    private String viewId;

    public WAMAResult() {
    }

    public WAMAResult(String scene, float score, Map<String, Object> outputData, Map<String, Object> utMap, String viewId) {
        this.scene = scene;
        this.score = score;
        this.outputData = outputData;
        this.utMap = utMap;
        this.viewId = viewId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a shallow copy, so callers can add or remove keys without changing this result;
     * nested values are still shared, and a null map stays null.
     */
    public Map<String, Object> getOutputData() {
        if (this.outputData != null) {
            return new HashMap(this.outputData);
        }
        return null;
    }

    public String getScene() {
        return this.scene;
    }

    public float getScore() {
        return this.score;
    }

    public Map<String, Object> getUtMap() {
        if (this.utMap != null) {
            return new HashMap(this.utMap);
        }
        return null;
    }

    public String getViewId() {
        return this.viewId;
    }

    /**
     * Reads the fields in write order. Both maps are read into fresh HashMaps. If anything in the
     * try block throws, the error is swallowed, so outputData may be only partly filled and utMap
     * left null.
     */
    public void readFromParcel(Parcel in) {
        this.scene = in.readString();
        this.score = in.readFloat();
        this.viewId = in.readString();
        try {
            this.outputData = new HashMap();
            in.readMap(this.outputData, WAMAResult.class.getClassLoader());
            // Only a Map value is converted; any other value, or a missing entry, is left as read.
            // Each key becomes a String through toString().
            Object obj = this.outputData.get("zima_ut");
            if (obj instanceof Map) {
                // Replace the plain map read from the parcel with a JSONObject copy
                Map<?, ?> utMap = (Map) obj;
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> entry : utMap.entrySet()) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    json.put(key.toString(), value);
                }
                this.outputData.put("zima_ut", json);
            }
            this.utMap = new HashMap();
            in.readMap(this.utMap, WAMAResult.class.getClassLoader());
        } catch (Throwable ignored) {
        }
    }

    void setOutputData(Map<String, Object> outputData) {
        this.outputData = outputData;
    }

    void setScene(String scene) {
        this.scene = scene;
    }

    void setScore(float score) {
        this.score = score;
    }

    void setUtMap(Map<String, Object> utMap) {
        this.utMap = utMap;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String toString() {
        return "WAMAResult{scene='" + this.scene + "', score=" + this.score + ", outputData=" + this.outputData + ", utMap=" + this.utMap + '}';
    }

    /**
     * This field order is the contract that readFromParcel relies on; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scene);
        dest.writeFloat(this.score);
        dest.writeString(this.viewId);
        dest.writeMap(this.outputData);
        dest.writeMap(this.utMap);
    }

    public WAMAResult(Parcel in) {
        readFromParcel(in);
    }
}
