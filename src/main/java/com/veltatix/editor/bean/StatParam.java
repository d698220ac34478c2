/*
 * Wraps a JSONObject so statistics data can travel through a Parcel, which cannot hold a
 * JSONObject directly. The object is written as its JSON text and parsed again on the receiving
 * side.
 */
package com.veltatix.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class StatParam implements Parcelable {
    private JSONObject mJSONObject;

    public StatParam() {
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    public void setJSONObject(JSONObject JSONObject) {
        mJSONObject = JSONObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // JSONObject is not Parcelable, so it is carried as its JSON text
        dest.writeString(this.mJSONObject == null ? null : this.mJSONObject.toString());
    }

    /**
     * A null string leaves mJSONObject null. Text that fails to parse also leaves it null, because
     * the JSONException is swallowed. For example, an object holding a=1 is written as the text
     * {"a":1} and rebuilt as an equal object here.
     */
    protected StatParam(Parcel in) {
        String json = in.readString();
        if (json != null) {
            try {
                this.mJSONObject = new JSONObject(json);
            } catch (JSONException ignored) {
            }
        }
    }

    public static final Creator<StatParam> CREATOR = new Creator<StatParam>() {
        @Override
        public StatParam createFromParcel(Parcel source) {
            return new StatParam(source);
        }

        @Override
        public StatParam[] newArray(int size) {
            return new StatParam[size];
        }
    };
}
