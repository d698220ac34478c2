package keyevent;

/**
 * Key event statistics read by window key dispatch: the number of key events counted so far.
 */
public class KeyEventStat {
    public static int count;
}
