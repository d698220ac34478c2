/*
 * View contract whose only call asks the view to refresh its preview.
 */
package doodle.view;

import editor.BaseEditorListener;

public interface DoodleMaterialView extends BaseEditorListener {

    void refreshPreview();
}
