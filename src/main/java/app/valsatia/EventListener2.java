package app.valsatia;

import java.util.Map;

/**
 * Receives tracked events (page, event id, three args and the extra params) for forwarding.
 */
public interface EventListener2 {
    void forwardEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> params);
}
