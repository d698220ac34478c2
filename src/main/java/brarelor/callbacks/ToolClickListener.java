/*
 * Click handler for one tool item of a ToolAdapter, holding that item's position and config. It
 * ignores clicks while the adapter is not visible. With highlighting on, it changes the selection,
 * either toggling the item or selecting it alone. With highlighting off, it passes the config to
 * the adapter's item-click callback.
 */
package brarelor.callbacks;

import android.view.View;

import click.SafeClickListener;
import editor.config.EditorPanelConfig;

public final class ToolClickListener extends SafeClickListener {
    final ToolAdapter host;
    final int index;
    final EditorPanelConfig item;

    ToolClickListener(ToolAdapter toolAdapter, int i, EditorPanelConfig config) {
        this.host = toolAdapter;
        this.index = i;
        this.item = config;
    }

    @Override
    protected void onSafeClick(View view) {
        if (!ToolAdapter.isVisible(this.host)) {
            return;
        }
        // The selection changes only when highlighting is enabled; otherwise the click is only
        // reported.
        if (ToolAdapter.isHighlightEnabled(this.host)) {
            if (ToolAdapter.isMultiSelect(this.host)) {
                ToolAdapter.toggleSelection(this.host, this.index, this.item);
            } else {
                this.host.select(this.index, this.item);
            }
        } else {
            ToolAdapter.getOnItemClick(this.host).invoke(this.item);
        }
    }
}
