/*
 * Page identity that also carries a map of extra string values.
 */
package app.stat4;

import java.util.Map;

public interface ExtraPageInfo extends PageIdentity {
    Map<String, String> getExtras();
}
