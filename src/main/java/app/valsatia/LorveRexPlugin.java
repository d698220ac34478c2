package app.valsatia;

import com.ut.mini.module.plugin.UTPlugin;

import app.session.UtTracker;
import app.session.UtTrackerApi;

import java.util.Map;

/**
 * Bridges tracking plugin callbacks to an optional UtTrackerApi; every hook does nothing until
 * setService supplies one.
 */
public class LorveRexPlugin extends UTPlugin implements EventListener2 {

    private UtTrackerApi service;

    @Override
    public String getPluginName() {
        return "LorveRex";
    }

    @Override
    public Map<String, String> onEventDispatch(String str, int i11, String str2, String str3, String str4) {
        // Reads the field once so a concurrent setService cannot swap it between the null check
        // and the use.
        UtTrackerApi utTrackerApi = this.service;
        if (utTrackerApi != null) {
            // Only a null-check touch on the service; this overload forwards nothing to the
            // tracker.
            utTrackerApi.getClass();
        }
        return super.onEventDispatch(str, i11, str2, str3, str4);
    }

    @Override
    public Map<String, String> onEventDispatch(String str, int i11, String str2, String str3, String str4, Map<String, String> map) {
        UtTrackerApi utTrackerApi = this.service;
        if (utTrackerApi != null) {
            ((UtTracker) utTrackerApi).trackUt(str, i11, str2, str3, str4, map);
        }
        return super.onEventDispatch(str, i11, str2, str3, str4, map);
    }

    @Override
    public void forwardEvent(String str, int i11, String str2, String str3, String str4, Map<String, String> map) {
        UtTrackerApi utTrackerApi = this.service;
        if (utTrackerApi != null) {
            ((UtTracker) utTrackerApi).trackPageShow(str, i11, str2, str3, str4, map);
        }
    }

    public void setService(UtTrackerApi utTrackerApi) {
        this.service = utTrackerApi;
    }

    /**
     * With no service set, returns null instead of an empty array.
     */
    @Override
    public int[] getAttentionEventIds() {
        UtTrackerApi utTrackerApi = this.service;
        if (utTrackerApi == null) {
            return null;
        }
        return ((UtTracker) utTrackerApi).getEventIds();
    }
}
