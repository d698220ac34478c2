/*
 * Parcelable holder for an upload's record id, part count, patch index and a JSON array of SHA-1
 * context values, so this state can be passed through a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order. sha1Ctx is created empty on demand, so it is never
 * written as null.
 */
package com.uc.framework.fileupdown.upload;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class FileUploadParts implements Parcelable {
    private String recordId;
    private int partsCount;
    private int patchIndex;
    private JSONArray sha1Ctx;

    public FileUploadParts(String recordId, int patchIndex, int partsCount) {
        this.recordId = recordId;
        this.patchIndex = patchIndex;
        this.partsCount = partsCount;
    }

    public int describeContents() {
        return 0;
    }

    public int getPartsCount() {
        return this.partsCount;
    }

    public int getPatchIndex() {
        return this.patchIndex;
    }

    public String getRecordId() {
        return this.recordId;
    }

    /**
     * Lazily creates an empty array, so callers and writeToParcel never see null.
     */
    public JSONArray getSha1Ctx() {
        if (this.sha1Ctx == null) {
            this.sha1Ctx = new JSONArray();
        }
        return this.sha1Ctx;
    }

    public void setPartsCount(int partsCount) {
        this.partsCount = partsCount;
    }

    public void setPatchIndex(int patchIndex) {
        this.patchIndex = patchIndex;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setSha1Ctx(JSONArray sha1Ctx) {
        if (sha1Ctx == null) {
            sha1Ctx = new JSONArray();
        }
        this.sha1Ctx = sha1Ctx;
    }

    /**
     * partsCount is not included in this text.
     */
    public String toString() {
        return "record_id=" + getRecordId() + "\npatch_index=" + getPatchIndex() + "\nsha1ctx=" + getSha1Ctx();
    }

    /**
     * The write order is recordId, patchIndex, partsCount, then sha1Ctx as text. For example, id
     * "a" with index 2, count 5 and no hashes writes "a", 2, 5, "[]".
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recordId);
        dest.writeInt(this.patchIndex);
        dest.writeInt(this.partsCount);
        dest.writeString(getSha1Ctx().toString());
    }

    public static final Creator<FileUploadParts> CREATOR = new Creator() {
        public FileUploadParts createFromParcel(Parcel source) {
            return new FileUploadParts(source);
        }

        public FileUploadParts[] newArray(int size) {
            return new FileUploadParts[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. If the text fails to parse,
     * sha1Ctx stays null until getSha1Ctx replaces it with an empty array.
     */
    protected FileUploadParts(Parcel in) {
        this.recordId = in.readString();
        this.patchIndex = in.readInt();
        this.partsCount = in.readInt();
        try {
            this.sha1Ctx = new JSONArray(in.readString());
        } catch (Exception e) {
        }
    }
}
