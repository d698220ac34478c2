/*
 * Response of a play-URL exchange: an outer status, string code and message wrapping a data object
 * with its own numeric code and the new url.
 */
package com.alrivik.feature.solvirex.bean.search;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class QkVideoExchangeUrlBean {
    @Keep
    static public class DataBean {
        @JSONField(name = "code")
        public int code;

        @JSONField(name = "url")
        public String url;

    }

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "code")
    public String code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "data")
    public DataBean data;
}
