/*
 * Abstract base for ad data, carrying a settable string tag and a private map of extra values.
 */
package ad.nativead;

import java.util.HashMap;
import java.util.Map;

public abstract class AdBaseData {

    private String tag;
    private Map<String, Object> extendData = new HashMap<>();

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
