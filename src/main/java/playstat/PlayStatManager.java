package playstat;

import org.json.JSONObject;

/**
 * Holds the play statistics config the page pushes (NotificationIds.PLAY_STAT_CONFIG_UPDATED);
 * reset() drops it again when multi-thread play is reset.
 */
public class PlayStatManager {

    private static class Holder {
        static final PlayStatManager INSTANCE = new PlayStatManager();
    }

    private JSONObject config;

    public static PlayStatManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void updateConfig(JSONObject config) {
        this.config = config;
    }

    public synchronized void reset() {
        this.config = null;
    }
}
