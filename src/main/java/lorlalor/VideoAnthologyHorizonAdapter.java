/*
 * Adapts a horizontal anthology list and shows the submitted entries followed by one footer row,
 * so adapter positions match list indexes. The footer uses a single cached footer view, whose
 * status setFooterStatus can change at any time. Item rows show an entry and are highlighted when
 * their position equals selectedPosition. A click on an item goes through onItemClick, which moves
 * the selection and reports the entry to the panel behind the listener.
 */
package lorlalor;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.DebouncedClickListener;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.VideoAnthologyPanel;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.VideoAnthologyPanelCallback;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyHorizonFooterView;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyHorizonItemView;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus;

import java.util.Objects;

public class VideoAnthologyHorizonAdapter extends ListAdapter<VideoAnthologyInfo, RecyclerView.ViewHolder> {

    public VideoAnthologyHorizonAdapter(@NonNull DiffUtil.ItemCallback<VideoAnthologyInfo> diffCallback) {
        super(diffCallback);
    }

    // One extra row for the footer.
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The count is at least 1, so the guard always passes. With 4 entries, positions 0 to 3
        // are items and 4 is the footer.
        if (getItemCount() > 0 && position == getItemCount() - 1) {
            return FOOTER_TYPE;
        }
        return ITEM_TYPE;
    }

    // The footer row gets an empty placeholder.
    @Override
    protected VideoAnthologyInfo getItem(int position) {
        if (getItemCount() > 0 && position == getItemCount() - 1) {
            return new VideoAnthologyInfo();
        }
        // There is no header here, so the position is used as the list index unchanged.
        return super.getItem(position);
    }

    private PanelListener listener;

    public void setListener(@NonNull PanelListener listener) {
        this.listener = listener;
    }

    /**
     * Adapter position of the selected row, which is also its list index; -1 means none is
     * selected yet.
     */
    private int selectedPosition = -1;
    /**
     * Created once in onCreateViewHolder and reused, so setFooterStatus can update the shown
     * footer directly.
     */
    private FooterHolder footerHolder;


    public void setFooterStatus(@NonNull VideoAnthologyStatus status) {
        // Kept in the status field so a footer bound later also shows it.
        this.status = status;
        if (footerHolder != null) {
            ((VideoAnthologyHorizonFooterView) footerHolder.itemView).updateStatus(status);
        }
    }

    public void setSelectedPosition(int position) {
        // Accepts 0 to getItemCount() - 1, the footer position included; repeating the current
        // selection is ignored.
        if (position >= 0 && position <= getItemCount() - 1) {
            int old = selectedPosition;
            if (old == position) return;
            selectedPosition = position;
            // Both rows are rebound so onBindViewHolder moves the highlight.
            notifyItemChanged(old);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            VideoAnthologyInfo anthologyInfo = getItem(position);
            if (anthologyInfo == null) return;
            ((VideoAnthologyHorizonItemView) holder.itemView).setAnthologyInfo(anthologyInfo);
            // The handler reads the holder's current position, so a row shifted by a new list
            // without a rebind still reports its own position.
            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    onItemClick(this, index, view);
                }
            }));
            // Set on every item bind so recycled rows don't carry an old highlight.
            holder.itemView.setSelected(position == selectedPosition);
        } else if (holder instanceof FooterHolder) {
            ((VideoAnthologyHorizonFooterView) holder.itemView).updateStatus(status);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one footer holder exists per adapter; each item row gets a new view.
        if (viewType == FOOTER_TYPE) {
            if (footerHolder == null) {
                footerHolder = new FooterHolder(new VideoAnthologyHorizonFooterView(parent.getContext()));
            }
            return footerHolder;
        }
        return new ItemHolder(new VideoAnthologyHorizonItemView(parent.getContext()));
    }

    /**
     * Clicking the selected row again reports its entry with false. A click on a new row moves the
     * selection there, rebinds both rows and reports the entry with true. A listener that is not a
     * VideoAnthologyPanelCallback makes the cast throw.
     */
    public static void onItemClick(VideoAnthologyHorizonAdapter thiz, int index, View it) {
        if (thiz.selectedPosition == index) {
            VideoAnthologyInfo info = thiz.getItem(thiz.selectedPosition);
            Objects.toString(info);
            if (info != null && thiz.listener != null) {
                VideoAnthologyPanel panel = ((VideoAnthologyPanelCallback) thiz.listener).panel;
                // The index passed is the adapter position, which equals the list index because
                // this adapter has no header.
                VideoAnthologyPanel.onHorizonItemClick(panel, thiz.selectedPosition, info, false);
            }
        } else {
            int old = thiz.selectedPosition;
            thiz.selectedPosition = index;
            thiz.notifyItemChanged(old);
            thiz.notifyItemChanged(index);
            VideoAnthologyInfo info = thiz.getItem(thiz.selectedPosition);
            Objects.toString(info);
            if (info != null && thiz.listener != null) {
                VideoAnthologyPanel panel = ((VideoAnthologyPanelCallback) thiz.listener).panel;
                VideoAnthologyPanel.onHorizonItemClick(panel, thiz.selectedPosition, info, true);
            }
        }
    }


    public interface PanelListener {
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * View types from getItemViewType; there is no header type.
     */
    public static final int ITEM_TYPE = 2;
    public static final int FOOTER_TYPE = 3;
    /**
     * Footer status last set; NORMAL until setFooterStatus is called.
     */
    private VideoAnthologyStatus status = VideoAnthologyStatus.NORMAL;
}
