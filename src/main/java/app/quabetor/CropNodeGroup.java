/*
 * Bundles a named image source with its crop nodes and the position of the initially selected
 * node. CropSession copies the list and reads the current item when a session starts.
 */
package app.quabetor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class CropNodeGroup {

    @NonNull
    private final List<CropNode> items;
    private final String name;
    private final int index;
    private final ImageSource source;

    public CropNodeGroup(String name, ImageSource source, @NonNull List<CropNode> items, int index) {
        this.items = items;
        this.name = name;
        this.index = index;
        this.source = source;
    }

    /**
     * 得到所有节点
     */
    @NonNull
    public List<CropNode> getItems() {
        return items;
    }

    @Nullable
    public CropNode getCurrentItem() {
        // An index at or past the list size, such as 3 with 2 items, gives null, so a session can
        // start with nothing selected.
        return items != null && items.size() > index ? items.get(index) : null;
    }

    public String getName() {
        return name;
    }

    public ImageSource getSource() {
        return source;
    }
}
