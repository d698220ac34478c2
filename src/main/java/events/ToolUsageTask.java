/*
 * Runnable that passes one tool record to EventHub.reportEvent; RecentToolsPresenter posts it
 * after changing a tool's pin state.
 */
package events;

import raldetec.RaldeTecRecord;

public final class ToolUsageTask implements Runnable {
    public final RaldeTecRecord tool;

    public ToolUsageTask(RaldeTecRecord raldeTecRecord) {
        this.tool = raldeTecRecord;
    }

    @Override
    public final void run() {
        EventHub eventHub = EventHub.Holder.get();
        RaldeTecRecord raldeTecRecord = this.tool;
        eventHub.reportEvent(raldeTecRecord);
    }
}
