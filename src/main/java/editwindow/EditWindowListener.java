package editwindow;

/**
 * Edit-window listener the study edit window manager implements.
 */
public interface EditWindowListener {
}
