package optips;

import java.util.HashSet;
import java.util.Set;

/**
 * Operation tips over the sniffer float ball: which tips are showing (by id, "0" is the ball's
 * tip). While a tip is showing, a ball click is left to the tip. update() takes the id of the tip
 * now showing; null (the ball was shown afresh) clears them.
 */
public final class OpTipsHelper {
    public static final OpTipsHelper INSTANCE = new OpTipsHelper();

    private final Set<String> shownIds = new HashSet<>();
    private boolean enabled = true;

    private OpTipsHelper() {
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isShown(String id) {
        return shownIds.contains(id);
    }

    public synchronized void update(String shownId) {
        if (shownId == null) {
            shownIds.clear();
        } else {
            shownIds.add(shownId);
        }
    }
}
