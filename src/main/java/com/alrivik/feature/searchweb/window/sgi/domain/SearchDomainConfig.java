/*
 * Describes one host rule with an optional path rule, parsed from JSON, and tests whether a given
 * host and path pair matches it.
 */
package com.alrivik.feature.searchweb.window.sgi.domain;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class SearchDomainConfig {

    @JSONField(name = "host")
    public String host;

    @JSONField(name = "path")
    public String path;

    @JSONField(name = "path_match_rule")
    public int pathMatchRule;

    @JSONField(name = "host_match_rule")
    public int hostMatchRule;

    public SearchDomainConfig() {

    }

    /**
     * Rules outside 0..1 are clamped to 0, so 5 or -1 become exact match; the no-arg constructor
     * and direct field writes skip this clamp.
     */
    public SearchDomainConfig(String host, int hostMatchRule, String path, int pathMatchRule) {
        this.host = host;
        this.path = path;
        this.pathMatchRule = pathMatchRule > 1 || pathMatchRule < 0 ? 0 : pathMatchRule;
        this.hostMatchRule = hostMatchRule > 1 || hostMatchRule < 0 ? 0 : hostMatchRule;
    }

    public String getHost() {
        return host;
    }

    public int getHostMatchRule() {
        return hostMatchRule;
    }

    public String getPath() {
        return path;
    }

    public int getPathMatchRule() {
        return pathMatchRule;
    }

    /**
     * Rule 0 needs an equal host and rule 1 a host that starts with the configured one; any other
     * rule, or an empty host on either side, fails. Example: configured host "a.b" with rule 1
     * accepts "a.bc" and then goes on to check the path.
     */
    public boolean isRuleMatch(String host, String path) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (TextUtils.isEmpty(getHost())) {
            return false;
        }
        if (getHostMatchRule() == 0) {
            if (!host.equals(getHost())) {
                return false;
            }
            return isPathRuleMath(path);
        }
        if (getHostMatchRule() == 1) {
            if (!host.startsWith(getHost())) {
                return false;
            }
            return isPathRuleMath(path);
        }
        return false;
    }

    /**
     * An empty configured path matches any path, even null; otherwise an empty request path fails,
     * rule 0 needs an equal path, rule 1 a prefix, and any other rule fails.
     */
    private boolean isPathRuleMath(String path) {
        if (TextUtils.isEmpty(getPath())) {
            return true;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (getPathMatchRule() == 0) {
            return path.equals(getPath());
        }
        if (getPathMatchRule() == 1) {
            return path.startsWith(getPath());
        }
        return false;
    }
}
