/*
 * Holds the signature configs for one host pattern and finds the one that fits a request.
 * addConfig accepts a config only if its host equals the pattern and its host rule equals the
 * subclass's matchRule. It then files the config in one PathMatcher per path rule. findConfig
 * checks the host through the subclass's matchesHost, then asks those path matchers in the order
 * they were created.
 */
package app.signature;

import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class HostMatcher {
    protected Map<Integer, PathMatcher> matchersByRule;
    protected List<PathMatcher> pathMatchers;
    protected String pattern;
    /**
     * Subclasses set 0 (exact) or 1 (suffix); addConfig rejects any config whose host rule
     * differs.
     */
    protected int matchRule = -1;

    public HostMatcher(String pattern) {
        this.pattern = pattern;
        this.pathMatchers = new ArrayList();
        this.matchersByRule = new HashMap();
    }

    public boolean addConfig(SignatureConfig signatureConfig) {
        PathMatcher prefixPathMatcher;
        if (signatureConfig == null || signatureConfig.getHost() == null || !signatureConfig.getHost().equals(this.pattern) || this.matchRule != signatureConfig.getHostMatchRule()) {
            return false;
        }
        int pathMatchRule = signatureConfig.getPathMatchRule();
        PathMatcher pathMatcher = this.matchersByRule.get(Integer.valueOf(pathMatchRule));
        if (pathMatcher != null) {
            pathMatcher.put(signatureConfig);
            return true;
        }
        // Path rule 0 creates an exact matcher and 1 a prefix matcher; any other rule is rejected
        // and nothing is stored.
        if (pathMatchRule == 0) {
            prefixPathMatcher = new ExactPathMatcher();
        } else if (pathMatchRule != 1) {
            prefixPathMatcher = null;
        } else {
            prefixPathMatcher = new PrefixPathMatcher();
        }
        if (prefixPathMatcher != null) {
            this.pathMatchers.add(prefixPathMatcher);
            this.matchersByRule.put(Integer.valueOf(pathMatchRule), prefixPathMatcher);
            prefixPathMatcher.put(signatureConfig);
            return true;
        }
        return false;
    }

    public SignatureConfig findConfig(String host, String path) {
        if (StringUtils2.isBlank(host) || path == null || !matchesHost(host)) {
            return null;
        }
        // The first hit wins, in creation order. Example: a prefix config for "/api" added before
        // an exact config for "/api/x" means "/api/x" returns the prefix config.
        Iterator<PathMatcher> it = this.pathMatchers.iterator();
        while (it.hasNext()) {
            PathMatcher next = it.next();
            if (next != null) {
                SignatureConfig findByPath = next.findByPath(path);
                if (findByPath != null) {
                    return findByPath;
                }
            }
        }
        return null;
    }

    protected abstract boolean matchesHost(String host);
}
