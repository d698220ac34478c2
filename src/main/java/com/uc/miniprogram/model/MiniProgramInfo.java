/*
 * Extends the base app description with an id, path, entry, ad ids, domain and navigation lists,
 * and per-launch trace data. Only id, path, entry, traceSessionId and bootStartTime are appended
 * to the parcel, after the base fields; the lists, ad ids, entrance, fromLocal, config and cache
 * objects are lost across a parcel. traceSessionId and bootStartTime are filled in lazily by their
 * getters. convertProjectConfigJson copies fields into one cached config response, and
 * getOriginProjectConfigJson falls back to that response when no stored config JSON is usable.
 */
package com.uc.miniprogram.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.miniprogram.game.net.OnlineMiniProgramConfigResponse;
import com.uc.miniprogram.game.webview.WebViewPlaceholder;

import java.util.List;
import java.util.UUID;

import app.bundle.BundleStub;

import app.util5.StringUtils2;

public class MiniProgramInfo extends BaseAppInfo {

    public String id;
    public String mTTRewardId;
    public String mTTBannerId;
    public String mHCRewardId;
    public String mHCBannerId;

    public String path;

    /**
     * Returns null for every resourceName in this class.
     */
    public byte[] getResourceCache(String resourceName) {
        return null;
    }

    private String originProjectConfigJson;  //miniapp project.config.json信息

    /**
     * 是否是从端上获取
     */
    public boolean fromLocal;

    public String entry;
    public String entrance;
    public List<String> mCrossDomains;
    public List<String> mInnerInvokeList;
    public List<String> mNavigateToH5List;
    public List<String> mNavigateToMiniProgramAppList;
    private OnlineMiniProgramConfigResponse miniProgramConfigResponse;
    private String traceSessionId;

    /**
     * Reads the base fields first through super(in), then these five in the same order that
     * writeToParcel appends them.
     */
    protected MiniProgramInfo(Parcel in) {
        super(in);
        id = in.readString();
        path = in.readString();
        entry = in.readString();
        traceSessionId = in.readString();
        bootStartTime = in.readLong();
    }

    public MiniProgramInfo() {
    }

    /**
     * Creates a random UUID on the first call and keeps it, so every later call on the same object
     * returns the same id.
     */
    public String getTraceSessionId() {
        if (null == traceSessionId) {
            traceSessionId = UUID.randomUUID().toString();
        }
        return traceSessionId;
    }

    public BundleStub mSubPackageInfo;
    /**
     * 把当前信息填入 OnlineMiniProgramConfigResponse
     */
    public OnlineMiniProgramConfigResponse convertProjectConfigJson() {
        if (miniProgramConfigResponse == null) {
            miniProgramConfigResponse = new OnlineMiniProgramConfigResponse();
        }
        miniProgramConfigResponse.setAppId(appId);
        miniProgramConfigResponse.setClientId(clientId);
        miniProgramConfigResponse.setId(id);
        miniProgramConfigResponse.setName(appName);
        miniProgramConfigResponse.setDesc(appDes);
        miniProgramConfigResponse.setIcon(appIcon);
        miniProgramConfigResponse.setEntrance(entrance);
        miniProgramConfigResponse.setCrossDomainList(mCrossDomains);
        miniProgramConfigResponse.setInnerInvokeApiList(mInnerInvokeList);
        miniProgramConfigResponse.setNavigateToH5List(mNavigateToH5List);
        miniProgramConfigResponse.setVersion(version);
        return miniProgramConfigResponse;
    }

    /**
     * Overwrites entry, extraJson, launchOptionsQuery, extraData, window and pageEntrance even
     * when the incoming values are null. bizId and bizData are replaced only when the incoming
     * value is non-empty: with bizId "a" here and "" incoming, "a" stays. Trace id and boot time
     * come through the other object's getters, so after a merge they are never null or zero.
     */
    public void mergeGameInfo(MiniProgramInfo mergeInfo) {
        if (mergeInfo == null) {
            return;
        }
        entry = mergeInfo.entry;
        extraJson = mergeInfo.extraJson;
        launchOptionsQuery = mergeInfo.launchOptionsQuery;
        extraData = mergeInfo.extraData;
        window = mergeInfo.window;
        pageEntrance = mergeInfo.pageEntrance;
        bizId = TextUtils.isEmpty(mergeInfo.bizId) ? bizId : mergeInfo.bizId;
        bizData = TextUtils.isEmpty(mergeInfo.bizData) ? bizData : mergeInfo.bizData;
        traceSessionId = mergeInfo.getTraceSessionId();
        bootStartTime = mergeInfo.getBootStartTime();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(entry);
        dest.writeString(traceSessionId);
        dest.writeLong(bootStartTime);
    }

    /**
     * A value of 0 or less means not yet set; getBootStartTime stamps it on first read.
     */
    private long bootStartTime;

    /**
     * Replaces any value of 0 or less with the current time in milliseconds. For example, after
     * setBootStartTime(0), the next call returns now and keeps it.
     */
    public long getBootStartTime() {
        if (bootStartTime <= 0) {
            bootStartTime = System.currentTimeMillis();
        }
        return bootStartTime;
    }

    public static final Creator<MiniProgramInfo> CREATOR = new Creator<MiniProgramInfo>() {
        @Override
        public MiniProgramInfo createFromParcel(Parcel in) {
            return new MiniProgramInfo(in);
        }

        @Override
        public MiniProgramInfo[] newArray(int size) {
            return new MiniProgramInfo[size];
        }
    };

    public void setBootStartTime(long bootStartTime) {
        this.bootStartTime = bootStartTime;
    }

    public WebViewPlaceholder mBundleCache;

    public void setOriginProjectConfigJson(String srcConfig) {
        this.originProjectConfigJson = srcConfig;
    }

    /**
     * Returns the stored JSON re-serialized by fastjson, which normalizes its formatting. It
     * returns the serialized convertProjectConfigJson() when the stored string is empty or parses
     * to null.
     */
    public String getOriginProjectConfigJson() {
        if (!StringUtils2.isNotEmpty(originProjectConfigJson)) {  //起码给一个最基础的值
            return JSON.toJSONString(convertProjectConfigJson());
        }

        JSON srcJson = JSON.parseObject(originProjectConfigJson);
        return srcJson == null ? JSON.toJSONString(convertProjectConfigJson()) : srcJson.toJSONString();
    }
}
