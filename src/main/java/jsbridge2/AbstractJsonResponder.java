/*
 * Base ActionListener whose array-result hook does nothing unless a subclass overrides it.
 */
package jsbridge2;

import org.json.JSONArray;

public abstract class AbstractJsonResponder implements ActionListener {

    public void onArrayResult(JSONArray result) {
    }
}
