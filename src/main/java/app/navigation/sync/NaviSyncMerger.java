package app.navigation.sync;

import com.uc.base.sync.SyncItemType;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.sync.model.AbsSyncItem;

import java.util.ArrayList;
import java.util.List;

import synccommand.SyncCommand;

/**
 * Merges the commands of a navigation sync round into the local widget list: an add or update puts
 * the cloud widget in place of the local one with the same sync id (or appends it), a delete drops
 * it. The local widgets that were replaced or dropped are kept as the changed widgets, for the
 * navigation trash. GUESS: plain merge by sync id; the tree shows only the calls.
 */
public class NaviSyncMerger {
    private final IDataSource dataSource;
    private final List<WidgetInfo> changedWidgets = new ArrayList<>();

    public NaviSyncMerger(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public List<WidgetInfo> transform(List<SyncCommand> commands) {
        List<WidgetInfo> widgets = new ArrayList<>();
        if (dataSource instanceof NavigationDataSource) {
            List<WidgetInfo> local = ((NavigationDataSource) dataSource).getWidgets();
            if (local != null) {
                widgets.addAll(local);
            }
        }
        if (commands == null) {
            return widgets;
        }
        for (SyncCommand command : commands) {
            AbsSyncItem data = command == null ? null : command.getData();
            if (!(data instanceof WidgetInfo)) {
                continue;
            }
            WidgetInfo cloud = (WidgetInfo) data;
            int index = indexOfSyncId(widgets, cloud.getSyncId());
            if (command.getType() == SyncItemType.ITEM_DELETE) {
                if (index >= 0) {
                    changedWidgets.add(widgets.remove(index));
                }
            } else if (index >= 0) {
                changedWidgets.add(widgets.set(index, cloud));
            } else {
                widgets.add(cloud);
            }
        }
        return widgets;
    }

    /** The local widgets the last transform replaced or deleted. */
    public List<WidgetInfo> getChangedWidgets() {
        return changedWidgets;
    }

    private static int indexOfSyncId(List<WidgetInfo> widgets, long syncId) {
        if (syncId == 0) {
            return -1;
        }
        for (int i = 0; i < widgets.size(); i++) {
            WidgetInfo widget = widgets.get(i);
            if (widget != null && widget.getSyncId() == syncId) {
                return i;
            }
        }
        return -1;
    }
}
