package diff;

import androidx.recyclerview.widget.DiffUtil;

import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;

import java.util.List;

/**
 * Diff callback of the image picker list: positions are compared through the items' own
 * areItemsTheSame/areContentsTheSame, each asked on the new item with the old one.
 */
public class ImagePickListTransformListener extends DiffUtil.Callback {

    private final List<? extends BaseItemViewModel> oldList;
    private final List<? extends BaseItemViewModel> newList;

    public ImagePickListTransformListener(List<? extends BaseItemViewModel> oldList, List<? extends BaseItemViewModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return newList.get(newItemPosition).areItemsTheSame(oldList.get(oldItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return newList.get(newItemPosition).areContentsTheSame(oldList.get(oldItemPosition));
    }
}
