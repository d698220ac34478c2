/*
 * Carries JS share data: the ShareParams to share, whether they came from LOCAL or NETWORK, a
 * default icon URL and a header JSONObject. Every field stays null until its setter runs, and the
 * accessors store and return references without checks.
 */
package com.alrivik.feature.share.data;

import androidx.annotation.Keep;

import org.json.JSONObject;

import app.share5.ShareParams;

@Keep
public class JsShareData {

    private ShareParams mShareData;
    //js分享数据的来源
    private DataSource mJsDataSource;

    private String mDefaultIconUrl;

    private JSONObject mHeaderInfo;

    public String getDefaultIconUrl() {
        return mDefaultIconUrl;
    }

    public JSONObject getHeaderInfo() {
        return mHeaderInfo;
    }

    public DataSource getJsDataSource() {
        return mJsDataSource;
    }

    public ShareParams getShareData() {
        return mShareData;
    }

    public void setDefaultIconUrl(String defaultIconUrl) {
        mDefaultIconUrl = defaultIconUrl;
    }

    public void setHeaderInfo(JSONObject headerInfo) {
        mHeaderInfo = headerInfo;
    }

    public void setJsDataSource(DataSource jsDataSource) {
        mJsDataSource = jsDataSource;
    }

    public void setShareData(ShareParams shareData) {
        this.mShareData = shareData;
    }


    /**
     * LOCAL and NETWORK are the only sources. A null mJsDataSource means none was set.
     */
    public enum DataSource {
        LOCAL,
        NETWORK,
    }
}
