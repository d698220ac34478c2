/*
 * Returns a new PanelAdapter wrapping the captured EntryPanel on every invoke call, so each caller
 * gets its own adapter rather than a shared one.
 */
package app.brarelor.redraw;

import com.brarelor.panel.entry.EntryPanel;
import com.brarelor.panel.entry.PanelAdapter;

import kotlin.jvm.functions.Function0;

/**
 * Function0<PanelAdapter>.
 */
public final class InnerPanelFactory implements Function0 {

    public final EntryPanel panel;

    public InnerPanelFactory(EntryPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        int defaultFlag = EntryPanel.DEFAULT_FLAG;
        return new PanelAdapter(panel);
    }
}
