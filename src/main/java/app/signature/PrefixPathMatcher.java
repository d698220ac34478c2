/*
 * Path lookup for path rule 1: walks the stored paths in insertion order and returns the config of
 * the first one the requested path starts with. For example, storing "/a" then "/a/b" makes
 * "/a/b/c" return the "/a" config.
 */
package app.signature;

import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;

import java.util.List;
import java.util.Map;

public class PrefixPathMatcher extends PathMatcher {
    @Override // app.signature.PathMatcher
    public SignatureConfig findByPath(String path) {
        List<String> list;
        Map<String, SignatureConfig> map = this.configsByPath;
        if (map == null || (list = this.paths) == null) {
            return null;
        }
        if (path != null) {
            for (String storedPath : list) {
                if (path.startsWith(storedPath)) {
                    return map.get(storedPath);
                }
            }
        }
        return null;
    }
}
