package analytics.event;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics log record handed to the log store: page, event id, the three positional args
 * and the extra key/value args (copied, so later changes to the caller's map do not reach it).
 */
public class AnalyticsEvent {
    private final String page;
    private final String eventId;
    private final String arg1;
    private final String arg2;
    private final String arg3;
    private final Map<String, String> args;

    public AnalyticsEvent(String page, String eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        this.page = page;
        this.eventId = eventId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.args = args == null ? new HashMap<String, String>() : new HashMap<String, String>(args);
    }

    @Override
    public String toString() {
        return "AnalyticsEvent{page=" + page + ", eventId=" + eventId + ", arg1=" + arg1 + ", arg2=" + arg2
                + ", arg3=" + arg3 + ", args=" + args + "}";
    }
}
