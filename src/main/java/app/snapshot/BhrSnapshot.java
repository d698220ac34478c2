package app.snapshot;

import com.alibaba.fastjson.JSONObject;

/**
 * One behaviour record committed to the decision engine: when, in which scene and space, from
 * which source and session, with its extra data.
 */
public class BhrSnapshot {

    public long timestamp;

    public String scene;

    public String scheme;

    public String source;

    public String spaceId;

    public String sessionId;

    public JSONObject extras;

    /**
     * The snapshot's data, which is its extras.
     */
    public JSONObject getData() {
        return extras;
    }
}
