package bizinfo;

import org.json.JSONObject;

/**
 * Payload of an air-ship (pop-in banner window): the bubble shown on the home page when the window
 * is left - its type, its content (the bubble's JSON data) and its timeout.
 */
public class CoreBizInfo {
    private String content;
    private int bubbleType;
    private int timeout;

    /**
     * Reads the decoded payload JSON; missing keys leave the numbers at 0 and the content empty.
     */
    public static CoreBizInfo fromJson(JSONObject json) {
        CoreBizInfo data = new CoreBizInfo();
        if (json != null) {
            data.content = json.optString("content");
            data.bubbleType = json.optInt("bubbleType");
            data.timeout = json.optInt("timeout");
        }
        return data;
    }

    public String getContent() {
        return content;
    }

    public int getBubbleType() {
        return bubbleType;
    }

    public int getTimeout() {
        return timeout;
    }
}
