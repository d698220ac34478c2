/*
 * Builds a new RedrawController for the stored panel each time invoke runs, pulling the editor
 * context and main history out of the route parameters given at construction.
 */
package app.brarelor.redraw;

import com.brarelor.panel.entry.EntryPanel;
import com.brarelor.panel.ToolPanelNavigator.RouteParams;

import kotlin.jvm.functions.Function0;

/**
 * Function0<RedrawController>.
 */
public final class ImageEditorPanelFactory implements Function0 {

    public final EntryPanel panel;

    public final RouteParams panelData;

    public ImageEditorPanelFactory(EntryPanel panel, RouteParams panelData) {
        this.panel = panel;
        this.panelData = panelData;
    }

    @Override
    public final Object invoke() {
        int defaultFlag = EntryPanel.DEFAULT_FLAG;
        // Both getters read from this one RouteParams instance, so a null panelData throws here.
        RouteParams params = panelData;
        return new RedrawController(
                panel,
                params.getEditorContext(),
                params.getMainHistory()
        );
    }
}
