/*
 * UT plugin that relays tracked events to an optional UtTrackerApi service set through setService.
 * Without a service, the dispatch callbacks only defer to UTPlugin, forwardEvent does nothing, and
 * getAttentionEventIds returns null.
 */
package app.valsatia;

import com.ut.mini.module.plugin.UTPlugin;

import app.session.UtTracker;
import app.session.UtTrackerApi;

import java.util.Map;

public class LorveRexPlugin extends UTPlugin implements EventListener2 {

    /**
     * May be null, and each method checks it first; a non-null service that is not a UtTracker
     * throws ClassCastException at the casts.
     */
    private UtTrackerApi service;

    @Override
    public String getPluginName() {
        return "LorveRex";
    }

    @Override
    public Map<String, String> onEventDispatch(String page, int eventId, String arg1, String arg2, String arg3) {
        UtTrackerApi utTrackerApi = this.service;
        if (utTrackerApi != null) {
            // This overload passes nothing to the service; the event goes only to UTPlugin.
            utTrackerApi.getClass();
        }
        return super.onEventDispatch(page, eventId, arg1, arg2, arg3);
    }

    @Override
    public Map<String, String> onEventDispatch(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> map) {
        UtTrackerApi utTrackerApi = this.service;
        if (utTrackerApi != null) {
            ((UtTracker) utTrackerApi).trackUt(page, eventId, arg1, arg2, arg3, map);
        }
        return super.onEventDispatch(page, eventId, arg1, arg2, arg3, map);
    }

    @Override
    public void forwardEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> map) {
        UtTrackerApi utTrackerApi = this.service;
        // Unlike the dispatch methods, this does not call super, so page tracking is its only
        // effect.
        if (utTrackerApi != null) {
            ((UtTracker) utTrackerApi).trackPageShow(page, eventId, arg1, arg2, arg3, map);
        }
    }

    public void setService(UtTrackerApi utTrackerApi) {
        this.service = utTrackerApi;
    }

    @Override
    public int[] getAttentionEventIds() {
        UtTrackerApi utTrackerApi = this.service;
        // Null while no service is set; otherwise the tracker's event ids.
        if (utTrackerApi == null) {
            return null;
        }
        return ((UtTracker) utTrackerApi).getEventIds();
    }
}
