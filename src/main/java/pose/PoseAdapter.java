/*
 * Fills a RecyclerView with PoseItem thumbnails, each shown as a rounded, center-cropped image
 * view, and tracks a single selected position. A click goes through onItemClicked, which updates
 * the selection via selectItem (scrolling the attached RecyclerView, if any) and then tells the
 * PoseListener. onBindViewHolder reads selectedIndex to mark the matching view as selected.
 * setDataList replaces the items but does not notify the adapter itself.
 */
package pose;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import app.sysinfo.DimenUtil;
import posemodel.PoseItem;

import java.util.ArrayList;
import java.util.List;

public class PoseAdapter extends RecyclerView.Adapter {

    private List<PoseItem> items = new ArrayList<>();
    /**
     * Starts at 0, so the first item shows as selected; setDataList does not reset it.
     */
    private int selectedIndex = 0;
    private PoseListener clickListener;
    private RecyclerView recyclerView;

    public interface PoseListener {
        void onItemSelected(int position, PoseItem item);
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type; every row is a RoundedImageView made in onCreateViewHolder.
        return 0;
    }

    public void attachRecyclerView(RecyclerView rv) {
        this.recyclerView = rv;
    }

    public void selectItem(int index) {
        // Indices at or past the end are ignored; onItemClicked only passes positions >= 0.
        if (index >= getItemCount()) {
            return;
        }
        selectedIndex = index;
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(index);
        }
        // Full rebind so the previously selected view and the new one both refresh their selected
        // state.
        notifyDataSetChanged();
    }

    public void setClickListener(PoseListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RoundedImageView imageView = (RoundedImageView) holder.itemView;
        PoseItem poseItem = items.get(position);
        imageView.setBackground(ResourceUtil.loadDrawable(poseItem.getImage()));
        // View.setForeground needs API 23 (M), so older devices get no selector overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imageView.setForeground(ResourceUtil.getDrawable(R.drawable.camera_pose_bg_selector));
        }
        // Sets the state that the selector foreground reacts to.
        holder.itemView.setSelected(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RoundedImageView imageView = new RoundedImageView(parent.getContext());
        int density = ResourceUtil.density;
        int radius = DimenUtil.dpToPx(12f);
        imageView.setCornerRadius(radius);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fixed 76 x 102 dp cell with 12 dp rounded corners.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                DimenUtil.dpToPx(76.f),
                DimenUtil.dpToPx(102.f)));
        RecyclerView.ViewHolder holder = new PoseViewHolder(this, imageView);
        // The holder's position is read at click time, so it stays current after items move.
        holder.itemView.setOnClickListener(view -> onItemClicked(this, holder, view));
        return holder;
    }

    public void setDataList(List<PoseItem> dataList) {
        // Copies the entries into the adapter's own list, so later changes to dataList do not
        // reach the adapter.
        items.clear();
        items.addAll(dataList);
    }

    public static void onItemClicked(PoseAdapter adapter, RecyclerView.ViewHolder vh, View v) {
        int pos = vh.getLayoutPosition();
        // getLayoutPosition returns -1 (NO_POSITION) while layout is pending, and such clicks are
        // dropped.
        if (pos >= 0) {
            // Selection updates before the listener runs, so the listener sees the new state.
            adapter.selectItem(pos);
            if (adapter.clickListener != null) {
                PoseItem poseIndex = adapter.items.get(pos);
                adapter.clickListener.onItemSelected(pos, poseIndex);
            }
        }
    }
}
