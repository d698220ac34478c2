package toolbox.sniff;

/**
 * Priorities a ToolboxMsgHandler returns from priority(). The queue shows the smallest value first
 * (PriorityComparator); ToolboxMsgManager lets FLOAT_PANEL_EXEMPT through while the float panel shows
 * and shows SHOW_NOW_PRIMARY / SHOW_NOW_SECONDARY at once instead of queueing them.
 */
public final class SniffPriority {
    public static final int HIGH = 0;
    public static final int SHOW_NOW_PRIMARY = 1;
    public static final int SHOW_NOW_SECONDARY = 2;
    public static final int FLOAT_PANEL_EXEMPT = 3;
    public static final int SNIFF = 10;
    public static final int PICTURE_SNIFF = 11;
    public static final int SAVE_AS = 12;
    public static final int EXTRACT_CONTENT = 13;
    public static final int STUCK_TIPS = 20;
    public static final int SNIFFER_UPGRADE_HINT = 21;
    public static final int SMART_TOOLS_GUIDE = 22;
    public static final int TOOLBAR_TIP = 23;
    public static final int LOW = 100;

    private SniffPriority() {
    }
}
