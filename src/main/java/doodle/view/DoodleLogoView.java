/*
 * View contract whose single call turns the view's loading state on or off.
 */
package doodle.view;

import editor.BaseEditorListener;

public interface DoodleLogoView extends BaseEditorListener {

    void setLoading(boolean newLoading);
}
