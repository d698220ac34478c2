package action;

/**
 * Keys of the values an action passes in its parameter and result maps; each key is distinct.
 */
public final class ActionKeys {

    public static final int ALL_ITEMS = 1;
    public static final int EDIT_VIEW = 2;
    public static final int FLAG = 3;
    public static final int HIDE_KEYBOARD = 4;
    public static final int KEY_COUNT = 5;
    public static final int KEY_DATA = 6;
    public static final int KEY_EDIT_VIEW = 7;
    public static final int KEY_FLAG = 8;
    public static final int KEY_FORCE = 9;
    public static final int KEY_HIDE_KEYBOARD = 10;
    public static final int KEY_INTERCEPT_TOUCH = 11;
    public static final int KEY_IS_RESET = 12;
    public static final int KEY_ITEMS = 13;
    public static final int KEY_OPEN_PARAMS = 14;
    public static final int KEY_PARAMS = 15;
    public static final int KEY_RECEIVE_EVENT = 16;
    public static final int KEY_RESULT = 17;
    public static final int KEY_SHOW = 18;
    public static final int KEY_SUCCESS = 19;
    public static final int KEY_WIDGET = 20;
    public static final int NEED_SHOW_KB = 21;
    public static final int OUTPUT = 22;
    public static final int PANEL_LAYER = 23;
    public static final int RESULT_WINDOW = 24;
    public static final int SHOW_KEYBOARD = 25;
    public static final int TEMPLATE_LIST = 26;
    public static final int VALUE = 27;

    private ActionKeys() {
    }
}
