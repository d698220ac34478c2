package navigation;

import app.navigation.sync.NaviSyncHelper;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and changes the app's navigation store (the one the navigation sync works on) entry by
 * entry; every change is saved. Without a store (navigation not loaded yet) it is empty and
 * changes do nothing.
 */
public class NavigationDataManager {
    private static final NavigationDataManager INSTANCE = new NavigationDataManager();

    public static NavigationDataManager getInstance() {
        return INSTANCE;
    }

    static NavigationDataSource source() {
        IDataSource dataSource = NaviSyncHelper.getInstance().getDataSource();
        return dataSource instanceof NavigationDataSource ? (NavigationDataSource) dataSource : null;
    }

    public long getCount() {
        NavigationDataSource source = source();
        return source == null ? 0 : source.getAllWidgets().size();
    }

    public List<NavigationItem> getAll() {
        List<NavigationItem> items = new ArrayList<>();
        NavigationDataSource source = source();
        if (source != null) {
            for (WidgetInfo info : source.getAllWidgets()) {
                items.add(new NavigationItem(info));
            }
        }
        return items;
    }

    public void add(NavigationItem item) {
        NavigationDataSource source = source();
        if (source == null || item == null) {
            return;
        }
        source.createWidget(item.title, item.url, null, null, 0, null, false, null, false, false);
        source.save();
    }

    public void delete(NavigationItem item) {
        NavigationDataSource source = source();
        if (source == null || item == null || item.widget == null) {
            return;
        }
        source.removeWidget(item.widget);
        source.save();
    }

    void update(NavigationItem item) {
        NavigationDataSource source = source();
        if (source == null || item == null || item.widget == null) {
            return;
        }
        source.updateWidgetInfo(item.widget, item.title, item.url);
        source.save();
    }

    public void clear() {
        NavigationDataSource source = source();
        if (source == null) {
            return;
        }
        source.replaceWidgets(new ArrayList<>());
        source.save();
    }
}
