package app.view2;

/**
 * The window that rebuilds the simple AI studio panel's container when a new picture is picked.
 */
public interface ResetContainerListener {
}
