/*
 * Runnable that asks the AppWidgetUpdater instance for the manager's context to update the
 * "widget_novel_4x2" widget; each run makes one update call.
 */
package app.widget.novel;

import widgetbase.AppWidgetUpdater;

/**
 * 阅读小组件更新任务
 */
public final class NovelWidgetUpdater implements Runnable {
    /**
     * manager - 创建对象的类的引用
     */
    public final NovelAppWidgetManager manager;

    /**
     * 创建组件更新任务
     */
    public NovelWidgetUpdater(NovelAppWidgetManager novelAppWidgetManager) {
        this.manager = novelAppWidgetManager;
    }

    @Override
    public final void run() {
        NovelAppWidgetManager novelAppWidgetManager = this.manager;
        AppWidgetUpdater.getInstance(novelAppWidgetManager.context).update("widget_novel_4x2");
    }
}
