package env;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import java.util.ArrayList;
import java.util.List;

import devsetting.DevMenuProvider;

/**
 * A titled group of the developer menu. It holds its groups, items and actions in the order they were
 * added, which is the order the settings window shows them.
 */
public class DevMenuGroup implements DevMenuProvider {
    private final String mTitle;
    private final DeveloperConst.VisualLevel mVisualLevel;
    private final List<DevMenuProvider> mItems = new ArrayList<>();

    public DevMenuGroup(String title, DeveloperConst.VisualLevel visualLevel) {
        mTitle = title;
        mVisualLevel = visualLevel;
    }

    public void addItem(DevMenuProvider item) {
        mItems.add(item);
    }

    public void addChild(DevMenuProvider item) {
        addItem(item);
    }

    public void add(DevMenuProvider item) {
        addItem(item);
    }

    public String getTitle() {
        return mTitle;
    }

    public DeveloperConst.VisualLevel getVisualLevel() {
        return mVisualLevel;
    }

    /** The groups, items and actions in the order they were added. */
    public List<DevMenuProvider> getItems() {
        return mItems;
    }
}
