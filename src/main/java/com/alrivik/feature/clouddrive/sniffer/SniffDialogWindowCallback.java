/*
 * Receives the current window and, for a WebWindow, walks the VIDEO sections of the dialog's sniff
 * result, offering each item to VideoSnifferBarManager. Items the manager accepts are marked
 * selected, tagged with the window ID and moved to the front of their section. Other window types
 * are ignored, and any exception during the walk is logged, not thrown.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.util.Log;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import collection.CollectionUtils;

import java.util.List;

public final class SniffDialogWindowCallback implements ValueCallback {
    public final SniffDialog dialog;

    public SniffDialogWindowCallback(final SniffDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onReceiveValue(final Object param) {
        // param must be an AbsWindow or null, because this cast sits outside the try.
        final AbsWindow window = (AbsWindow) param;
        final SniffDialog dialog = this.dialog;
        if (window instanceof WebWindow) {
            try {
                final List<SnifferSection> groups = dialog.sniffResult.getGroups();
                for (final SnifferSection next : groups) {
                    if (next != null && next.type == SnifferItem.Type.VIDEO) {
                        final List<SnifferItem> items = next.items;
                        if (!CollectionUtils.isEmpty(items)) {
                            for (int i = 0; i < items.size(); ++i) {
                                final SnifferItem item = items.get(i);
                                if (VideoSnifferBarManager.getInstance().tryShowItem((WebWindow) window, item)) {
                                    // Removing at i and inserting at 0 leaves the list size
                                    // unchanged.
                                    final SnifferItem removed = items.remove(i);
                                    removed.isSelected = true;
                                    removed.sniffIndex = window.getID();
                                    items.add(0, removed);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.w("SniffDialogWindowCallback", "Failed to update sniffed video items", ex);
            }
        }
    }
}
