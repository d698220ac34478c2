/*
 * Runnable that asks the AppWidgetUpdater built from the manager's context to update widget code
 * widget_bookshelf_1x1, the same code the manager returns from getWidgetCode.
 */
package app.widget.bookshelf;

import widgetbase.AppWidgetUpdater;

public final class WidgetRefreshTask implements Runnable {
  public final BookshelfAppWidgetManager widget;
  
  public WidgetRefreshTask(BookshelfAppWidgetManager refreshwidget) {
    this.widget = refreshwidget;
  }
  
  @Override
  public final void run() {
    AppWidgetUpdater appWidgetUpdater = AppWidgetUpdater.getInstance(this.widget.context);
    appWidgetUpdater.requestUpdate("widget_bookshelf_1x1");
  }
}
