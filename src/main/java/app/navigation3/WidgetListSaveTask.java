/*
 * Runnable, queued by NavigationPresenter.showFolder, that reports a widget list as exposed. It
 * first hands the whole list to NavLocalDataHolder, then sends one AI tool show stat for each
 * widget, in list order.
 */
package app.navigation3;

import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;
import java.util.List;

import galmevik.NavLocalDataHolder;

public final class WidgetListSaveTask implements Runnable {
    public final List widgets;

    public WidgetListSaveTask(List widgets) {
        super();
        this.widgets = widgets;
    }

    @Override
    public final void run() {
        // The copy gives the holder and the loop a separate list holding the widgets present when
        // the task runs.
        ArrayList<WidgetInfo> items = new ArrayList<WidgetInfo>(this.widgets);
        NavLocalDataHolder.INSTANCE.onWidgetExposed(items);
        for (WidgetInfo item : items) {
            NavigationStatHelper.statAiToolWidgetShow(item);
        }
    }
}
