package adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltatix.base.third.adpater.BaseQuickAdapter;
import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.editor.bean.ImageInfo;
import com.bririlin.browser.R;

import java.util.List;

/**
 * Thumbnails of the pictures being batch edited. Position 0 is the "add picture" entry that
 * MultiPictureEditLayout puts ahead of the real pictures; it is never the selected one.
 */
public class PictureAdapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {

    /** Adapter position of the selected picture; -1 while there is none. */
    private int selectedPosition = -1;

    public PictureAdapter() {
        super(R.layout.item_multi_picture, null);
    }

    @Override
    protected void k(@NonNull BaseViewHolder helper, Object item) {
        ImageInfo info = (ImageInfo) item;
        ImageView imageView = helper.getView(R.id.iv_picture);
        String path = info == null ? null : info.getThumbnailPath();
        if (TextUtils.isEmpty(path) && info != null) {
            path = info.getFilePath();
        }
        ImageLoader.load(helper.itemView.getContext(), path, imageView, null, 0);
        helper.setVisible(R.id.v_selected_border, helper.getAdapterPosition() == selectedPosition);
    }

    /** The pictures, the add entry included. */
    @NonNull
    public List<ImageInfo> getPictures() {
        return m();
    }

    /** Shows the pictures; the first real picture (position 1) is selected unless the current selection still fits. */
    public void setData(@Nullable List<ImageInfo> pictures) {
        u(pictures);
        if (selectedPosition < 1 || selectedPosition >= g.size()) {
            selectedPosition = g.size() > 1 ? 1 : -1;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectedIndex() {
        return getSelectedPosition();
    }

    /** Selects the picture at that adapter position and redraws the old and the new one. */
    public void setSelectedPosition(int position) {
        if (position == selectedPosition) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < g.size()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < g.size()) {
            notifyItemChanged(position);
        }
    }

    /**
     * Removes the picture at that adapter position. A selection behind it moves back by one, and
     * so does the removed selection itself unless it was the first picture.
     */
    public void remove(int position) {
        if (position < 0 || position >= g.size()) {
            return;
        }
        g.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, g.size() - position);
        if (position < selectedPosition || (position == selectedPosition && selectedPosition > 1)) {
            selectedPosition--;
        }
        if (selectedPosition >= g.size()) {
            selectedPosition = g.size() > 1 ? g.size() - 1 : -1;
        }
        if (selectedPosition >= 0 && selectedPosition < g.size()) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void removeAt(int position) {
        remove(position);
    }
}
