package navigationdb;

import app.navigation.sync.NaviSyncHelper;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;

/**
 * The stored navigation entries: deleteFrom removes every entry whose id is above the given one
 * (-1: all of them) and writes the store.
 */
public class NavigationDbHelper {
    private static final NavigationDbHelper INSTANCE = new NavigationDbHelper();

    public static NavigationDbHelper getInstance() {
        return INSTANCE;
    }

    public void deleteFrom(long widgetId) {
        IDataSource dataSource = NaviSyncHelper.getInstance().getDataSource();
        if (!(dataSource instanceof NavigationDataSource)) {
            return;
        }
        NavigationDataSource source = (NavigationDataSource) dataSource;
        ArrayList<WidgetInfo> kept = new ArrayList<>();
        for (WidgetInfo info : source.getAllWidgets()) {
            if (info.getWidgetId() <= widgetId) {
                kept.add(info);
            }
        }
        source.replaceWidgets(kept);
        source.save();
    }
}
