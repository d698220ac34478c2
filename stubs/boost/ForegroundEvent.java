// Stand-in for the Flutter page-container library (not served by any registry): one event from the Flutter side, with
// its parameters and the unique id of the container that sent it.
package boost;

import java.util.HashMap;
import java.util.Map;

public final class ForegroundEvent {
    private final String uniqueId;
    private final Map<String, Object> params;

    public ForegroundEvent(String uniqueId, Map<String, Object> params) {
        this.uniqueId = uniqueId;
        this.params = params != null ? params : new HashMap<>();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
