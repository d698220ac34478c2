package jsbridge2;

import org.json.JSONArray;

public abstract class AbstractJsonResponder implements JsonResponder {

    public void onArrayResult(JSONArray result) {
    }
}
