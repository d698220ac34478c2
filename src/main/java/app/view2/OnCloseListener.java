/*
 * Single-method callback for a close event that carries one boolean argument.
 */
package app.view2;

public interface OnCloseListener {
    void onClose(boolean z);
}
