/*
 * Translates numeric event codes into short event names, for example "2101" becomes "tap"; any
 * code not listed comes back unchanged.
 */
package app.context3;

/**
 * 事件类型映射器
 */
public final class EventTypeMapper {
    public static String mapEventName(String eventName) {
        switch (eventName) {
            case "1010":
                return "appOut";
            case "2001":
                return "pv";
            case "2101":
                return "tap";
            case "2201":
                return "expose";
            case "19999":
                return "custom";
            default:
                return eventName;
        }
    }

}
