/*
 * Adapts a vertical anthology list and wraps the submitted entries between a header row and a
 * footer row, so adapter position p shows list entry p - 1. The header and the footer each use one
 * cached status view, whose state setHeaderStatus and setFooterStatus can push at any time. Item
 * rows show an entry and are marked selected when their position matches selectedPosition. A click
 * on an item goes through onItemClick, which moves the selection and reports the entry to the
 * panel behind the listener.
 */
package lorlalor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.DebouncedClickListener;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.VideoAnthologyPanel;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.VideoAnthologyPanelListener;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyItemView;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatusView;

import java.util.Objects;

public class VideoAnthologyAdapter extends ListAdapter<VideoAnthologyInfo, RecyclerView.ViewHolder> {
    private PanelListener listener;
    /**
     * Adapter position of the selected row, not a list index, so it counts the header; -1 means
     * nothing is selected yet.
     */
    private int selectedPosition = -1;
    /**
     * Created once in onCreateViewHolder and returned for every header request, so setHeaderStatus
     * can reach the live view.
     */
    private HeaderHolder headerHolder;
    /**
     * Cached like headerHolder, so setFooterStatus can update the shown footer without a rebind.
     */
    private FooterHolder footerHolder;
    /**
     * Kept so a holder bound or rebound later shows the latest status.
     */
    private VideoAnthologyStatus headerStatus = VideoAnthologyStatus.NORMAL;
    private VideoAnthologyStatus footerStatus = VideoAnthologyStatus.NORMAL;

    public VideoAnthologyAdapter(@NonNull DiffUtil.ItemCallback<VideoAnthologyInfo> diffCallback) {
        super(diffCallback);
    }

    // One extra row for the header and one for the footer.
    @Override
    public int getItemCount() {
        return super.getItemCount() + 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount() is never below 2, so the positive-count guards always pass. With 3
        // entries the count is 5: position 0 is the header, 4 is the footer, and 1 to 3 are items.
        if (getItemCount() > 0 && position == 0) {
            return HEADER_TYPE;
        } else if (getItemCount() > 0 && position == getItemCount() - 1) {
            return FOOTER_TYPE;
        }
        return ITEM_TYPE;
    }

    // Header and footer rows get an empty placeholder; list items are shifted by the header.
    @Override
    protected VideoAnthologyInfo getItem(int position) {
        if ((getItemCount() > 0 && position == getItemCount() - 1) ||
                (getItemCount() > 0 && position == 0)) {
            return new VideoAnthologyInfo();
        }
        // Shifts past the header, so adapter position 1 reads list entry 0.
        return super.getItem(position - 1);
    }

    public void setListener(@NonNull PanelListener listener) {
        this.listener = listener;
    }

    public void setFooterStatus(@NonNull VideoAnthologyStatus status) {
        // Stores the status for later binds and, if the footer view already exists, updates it at
        // once.
        this.footerStatus = status;
        if (footerHolder != null) {
            ((VideoAnthologyStatusView) footerHolder.itemView).setStatus(status);
        }
    }


    public void setHeaderStatus(@NonNull VideoAnthologyStatus status) {
        this.headerStatus = status;
        if (headerHolder != null) {
            ((VideoAnthologyStatusView) headerHolder.itemView).setStatus(status);
        }
    }

    public void setSelectedPosition(int position) {
        // Accepts 1 to getItemCount() - 1, so the header can't be selected; passing the current
        // selection changes nothing.
        if (position > 0 && position <= getItemCount() - 1) {
            int old = selectedPosition;
            if (old == position) return;
            selectedPosition = position;
            // Rebinding both rows lets onBindViewHolder clear the old highlight and set the new
            // one.
            notifyItemChanged(old);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((VideoAnthologyStatusView) ((HeaderHolder) holder).itemView).setStatus(headerStatus);
        }
        if (holder instanceof ItemHolder) {
            // Goes through the overridden getItem, which applies the header offset.
            VideoAnthologyInfo anthologyInfo = getItem(position);
            if (anthologyInfo == null) return;
            ((VideoAnthologyItemView) holder.itemView).setAnthologyInfo(anthologyInfo);
            ((VideoAnthologyItemView) holder.itemView).setScreenPortrait(ScreenMetrics.INSTANCE.isScreenPortrait((Activity) holder.itemView.getContext()));
            // The lambda reads the holder's current position, so a row shifted by a new list
            // without a rebind still reports its own position.
            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    onItemClick(this, index, view);
                }
            }));
            // Selection is reapplied on every item bind, so recycled views don't keep a stale
            // highlight.
            holder.itemView.setSelected(position == selectedPosition);
        } else if (holder instanceof FooterHolder) {
            ((VideoAnthologyStatusView) ((FooterHolder) holder).itemView).setStatus(footerStatus);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer are built at most once per adapter and the same holder is returned
        // each time; item rows get a new view per call.
        if (viewType == HEADER_TYPE) {
            if (headerHolder == null) {
                headerHolder = new HeaderHolder(new VideoAnthologyStatusView(parent.getContext()));
            }
            return headerHolder;
        } else if (viewType == FOOTER_TYPE) {
            if (footerHolder == null) {
                footerHolder = new FooterHolder(new VideoAnthologyStatusView(parent.getContext()));
            }
            return footerHolder;
        }
        return new ItemHolder(new VideoAnthologyItemView(parent.getContext()));
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * A click on the already selected row reports its entry again with false. A click elsewhere
     * moves the selection, rebinds both rows and reports with true. A listener that is not a
     * VideoAnthologyPanelListener makes the cast throw. The index passed is the list index, so
     * tapping adapter position 3 reports entry 2.
     */
    public static void onItemClick(VideoAnthologyAdapter thiz, int index, View it) {
        if (thiz.selectedPosition == index) {
            VideoAnthologyInfo info = thiz.getItem(thiz.selectedPosition);
            Objects.toString(info);
            if (info != null && thiz.listener != null) {
                VideoAnthologyPanel panel = ((VideoAnthologyPanelListener) thiz.listener).panel;
                VideoAnthologyPanel.onVerticalItemClick(panel, thiz.selectedPosition - 1, info, false);
            }
        } else {
            int old = thiz.selectedPosition;
            thiz.selectedPosition = index;
            thiz.notifyItemChanged(old);
            thiz.notifyItemChanged(index);
            VideoAnthologyInfo info = thiz.getItem(thiz.selectedPosition);
            Objects.toString(info);
            if (info != null && thiz.listener != null) {
                VideoAnthologyPanel panel = ((VideoAnthologyPanelListener) thiz.listener).panel;
                VideoAnthologyPanel.onVerticalItemClick(panel, thiz.selectedPosition - 1, info, true);
            }
        }

    }

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int HEADER_TYPE = 1;
    public static final int ITEM_TYPE = 2;
    public static final int FOOTER_TYPE = 3;

    public interface PanelListener {
    }
}
