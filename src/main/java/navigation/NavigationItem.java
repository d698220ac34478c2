package navigation;

import com.alrivik.feature.navigation.view.WidgetInfo;

/**
 * A navigation entry as the debug tools see it: its title and url, backed by the widget of the
 * navigation store it was read from (none for a new entry).
 */
public class NavigationItem {
    public String title;
    public String url;
    final WidgetInfo widget;

    public NavigationItem() {
        this.widget = null;
    }

    NavigationItem(WidgetInfo widget) {
        this.widget = widget;
        this.title = widget.getTitle();
        this.url = widget.getUrl();
    }

    public Editor edit() {
        return new Editor();
    }

    @Override
    public String toString() {
        return "NavigationItem{title=" + title + ", url=" + url + "}";
    }

    /** Writes an entry's title and url back into the store. */
    public static class Editor {
        public NavigationItem apply(NavigationItem item) {
            NavigationDataManager.getInstance().update(item);
            return item;
        }
    }
}
