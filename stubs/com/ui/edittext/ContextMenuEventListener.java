// Stand-in for the vendor text-widget library's context-menu callbacks (com.ui.edittext, not served by any registry).
package com.ui.edittext;

public interface ContextMenuEventListener {
    void onContextMenuShow();

    void onContextMenuHide();

    void onContextMenuItemClick(ContextMenuItem item, Object extra);
}
