/*
 * Extends the base app info with game fields: path, entry, a local-origin flag, domain and
 * navigation lists, a bundle stub, a placeholder cache, and banner and reward ids. Only gameId,
 * gamePath and entry travel through a Parcel. They are written after the base fields and read back
 * after them, so the lists, fromLocal, the bundle objects and the ids are null or false after
 * unparcelling. mergeGameInfo copies launch-related values from another instance onto this one.
 */
package com.uc.minigame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.bundle.BundleStub;

import com.uc.miniprogram.game.webview.WebViewPlaceholder;

import java.util.List;

public class MiniGameInfo extends BaseAppInfo {
    public String gameId;
    public String gamePath;
    public String entry;
    public boolean fromLocal;
    public List<String> mCrossDomains;
    public List<String> mInnerInvokeList;
    public List<String> mNavigateToMiniProgramAppList;
    public List<String> mNavigateToH5List;
    public BundleStub mSubPackageInfo;
    public WebViewPlaceholder mBundleCache;
    public String mHCBannerId;
    public String mHCRewardId;
    public String mTTBannerId;
    public String mTTRewardId;

    /**
     * Returns null for every url, so callers get no cached bytes from this class.
     */
    public byte[] getResourceCache(String url) {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.gameId);
        dest.writeString(this.gamePath);
        dest.writeString(this.entry);
    }

    /**
     * Hides the base CREATOR, so unparcelling through this class builds a MiniGameInfo and reads
     * the three extra strings.
     */
    public static final Creator<MiniGameInfo> CREATOR = new Creator<MiniGameInfo>() {
        @Override
        public MiniGameInfo createFromParcel(Parcel source) {
            return new MiniGameInfo(source);
        }

        @Override
        public MiniGameInfo[] newArray(int size) {
            return new MiniGameInfo[size];
        }
    };

    public void mergeGameInfo(MiniGameInfo miniInfo) {
        if (miniInfo == null) {
            return;
        }
        // entry, extraJson, launchOptionsQuery and extraData are overwritten even when the
        // incoming value is null or empty.
        this.entry = miniInfo.entry;
        this.extraJson = miniInfo.extraJson;
        this.launchOptionsQuery = miniInfo.launchOptionsQuery;
        this.extraData = miniInfo.extraData;
        // bizId and bizData keep the current value when the incoming one is empty; e.g. current
        // bizId "a" with incoming "" stays "a", while incoming "b" gives "b".
        this.bizId = TextUtils.isEmpty(miniInfo.bizId) ? bizId : miniInfo.bizId;
        this.bizData = TextUtils.isEmpty(miniInfo.bizData) ? bizData : miniInfo.bizData;
    }

    protected MiniGameInfo(Parcel in) {
        // Base fields must be read first because writeToParcel writes them before the game fields.
        super(in);
        this.gameId = in.readString();
        this.gamePath = in.readString();
        this.entry = in.readString();
    }

    public MiniGameInfo() {
        super();
    }
}
