/*
 * Reports a click on a cloud-drive JSON bubble, sending the JSON's message and the given type to
 * the stats agent.
 */
package app.bubble;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;

import java.util.HashMap;

import org.json.JSONObject;

public final class JsonBubbleClickListener implements BubbleItem.BubbleClickListener {
    public final JSONObject json;
    public final String type;

    public JsonBubbleClickListener(JSONObject json, String type) {
        this.json = json;
        this.type = type;
    }

    @Override
    public final void onBubbleClick(int action, HashMap params) {
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("location", "clouddrive");
        statParams.put("text", this.json.optString("message"));
        statParams.put("type", this.type);
        StatAgent.onClick(HomePageStatKeys.BUBBLE_CLICK, statParams);
    }
}
