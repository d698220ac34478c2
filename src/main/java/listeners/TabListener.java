/*
 * Editor listener callbacks for tab open, close, switch and dismiss, each given adjust info.
 */
package listeners;

import editor.BaseEditorListener;

public interface TabListener extends BaseEditorListener {

    void onOpen(adjust.AdjustInfo info);

    void onClose(adjust.AdjustInfo info);

    void onSwitch(adjust.AdjustInfo tagInfo, adjust.AdjustInfo info);

    void onDismiss(adjust.AdjustInfo tag);

}
