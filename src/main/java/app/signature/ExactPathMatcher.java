/*
 * Path lookup for path rule 0: returns the config stored under exactly this path, or null when
 * none is stored or the map is missing.
 */
package app.signature;

import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;

import java.util.Map;

public class ExactPathMatcher extends PathMatcher {
    @Override // app.signature.PathMatcher
    public SignatureConfig findByPath(String path) {
        Map<String, SignatureConfig> map = this.configsByPath;
        if (map != null) {
            return map.get(path);
        }
        return null;
    }
}
