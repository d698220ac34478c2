package picker;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

import java.util.List;

/**
 * What the image picker is asked for: how many images may be picked, which are preselected, and who receives the
 * picked images.
 */
public class PickerRequest {

    /** Whether the picker opens without the search-page switch (the caller's switch is off). */
    public final boolean switchOff;
    /** The most images that may be picked. */
    public final int maxCount;
    public final ResultFilterCallback callback;

    public boolean isMultiSelect = true;
    public List<String> selectedList;
    public boolean showPublishEntry;
    private boolean creatorPermission;
    private Object selectParams;

    public PickerRequest(boolean switchOff, int maxCount, ResultFilterCallback callback) {
        this.switchOff = switchOff;
        this.maxCount = maxCount;
        this.callback = callback;
    }

    public void setCreatorPermission(boolean creatorPermission) {
        this.creatorPermission = creatorPermission;
    }

    public boolean hasCreatorPermission() {
        return creatorPermission;
    }

    public void setSelectParams(Object selectParams) {
        this.selectParams = selectParams;
    }

    public Object getSelectParams() {
        return selectParams;
    }
}
