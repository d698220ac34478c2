// Stand-in for the vendor text-widget library's context-menu listener (com.ui.edittext, not served by any registry).
package com.ui.edittext;

public interface ContextMenuListener extends ContextMenuEventListener {
}
