/*
 * Runnable that, when run, clears the doodle on the panel's doodle draw view, which is fetched
 * from the panel at run time.
 */
package app.brarelor.redraw;

import com.brarelor.panel.entry.EntryPanel;

public final class DoodleRedrawTask implements Runnable {

    public final EntryPanel panel;

    public DoodleRedrawTask(EntryPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        int defaultFlag = EntryPanel.DEFAULT_FLAG;
        panel.getDoodleDrawView().clearDoodle();
    }
}
