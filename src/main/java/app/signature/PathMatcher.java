/*
 * Base store of signature configs keyed by path; subclasses decide how a requested path is matched
 * against the stored ones.
 */
package app.signature;

import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PathMatcher {
    protected Map<String, SignatureConfig> configsByPath;
    protected List<String> paths;

    public abstract SignatureConfig findByPath(String path);

    public PathMatcher() {
        this.paths = new ArrayList();
        this.configsByPath = new HashMap();
    }

    public void put(SignatureConfig signatureConfig) {
        if (signatureConfig == null) {
            return;
        }
        if (this.paths == null) {
            this.paths = new ArrayList();
        }
        if (this.configsByPath == null) {
            this.configsByPath = new HashMap();
        }
        // A repeated path is listed twice but the map keeps only the latest config, so lookups by
        // that path return the newest one.
        this.paths.add(signatureConfig.getPath());
        this.configsByPath.put(signatureConfig.getPath(), signatureConfig);
    }
}
