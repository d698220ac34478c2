package solvirex;

import org.json.JSONObject;

/**
 * What a video flow window was opened with, read from the open JSON (the source's extra info):
 * where it was opened from, whether the first card may show its cover, and the JSON itself, which
 * the cards and stats take as extra data.
 */
public class SolviRexOpenParams {

    private final JSONObject extraData;

    public SolviRexOpenParams(JSONObject extraData) {
        this.extraData = extraData;
    }

    /** The open "from" value (solvirex.openWindow requires it); null when not given. */
    public String getFrom() {
        if (extraData == null || !extraData.has("from")) {
            return null;
        }
        return extraData.optString("from");
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    /** GUESS: the first card shows its cover unless the open JSON turns it off with "enableCover". */
    public boolean isCoverEnabled() {
        return extraData == null || extraData.optBoolean("enableCover", true);
    }
}
