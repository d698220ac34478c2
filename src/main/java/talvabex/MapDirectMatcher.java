/*
 * Looks the query up in the map from DirectMapManager and returns null when the map is null or
 * lacks the key.
 */
package talvabex;

import com.alrivik.feature.searchpage.direct.cms.DirectMapManager;

import java.util.Map;

public class MapDirectMatcher implements DirectMatcher {
    @Override
    public String matchDirect(String query) {
        Map<String, String> directMap = DirectMapManager.getInstance().getDirectMap();
        if (directMap != null && directMap.containsKey(query)) {
            return directMap.get(query);
        }
        return null;
    }
}
