/*
 * Gives context menu callers their own name for ContextMenuEventListener callbacks.
 */
package app.contextmenu;

import com.ui.edittext.ContextMenuEventListener;

public interface ContextMenuListener extends ContextMenuEventListener {
}
