/*
 * Bean for one stored resource URL and the time in milliseconds it was saved, serialized to JSON.
 */
package com.alrivik.feature.adblock.bean;

import androidx.annotation.Keep;

@Keep
public class JsRule {

    public String url;
    public long createTime;

    @Override
    public String toString() {
        return "JsRule{" +
                "createTime=" + createTime +
                ", url='" + url + '\'' +
                '}';
    }
}
