package app.widget.document;

import widgetbase.AppWidgetUpdater;

/**
 * Runnable that asks the widget updater to redraw the document 1x1 shortcut widget; the name must match
 * DocumentWidgetManager.getWidgetName().
 */
public final class DocumentWidgetRefreshTask implements Runnable {
    public final DocumentWidgetManager manager;

    public DocumentWidgetRefreshTask(DocumentWidgetManager widgetManager) {
        this.manager = widgetManager;
    }

    @Override
    public final void run() {
        AppWidgetUpdater.getInstance(this.manager.context).refreshWidget("widget_document_1x1");
    }
}
