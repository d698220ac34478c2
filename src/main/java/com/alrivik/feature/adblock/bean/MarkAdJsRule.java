/*
 * JSON bean stored per host, holding the host and its list of resource URL rules; @Keep protects
 * it from shrinking.
 */
package com.alrivik.feature.adblock.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MarkAdJsRule {

    public String host;
    public List<JsRule> ruleList;

    @Override
    public String toString() {
        return "MarkAdJsRule{" +
                "host='" + host + '\'' +
                ", ruleList=" + ruleList +
                '}';
    }
}
