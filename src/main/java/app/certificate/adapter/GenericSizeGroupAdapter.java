/*
 * Shows a row of group names for any ModelGroup subtype, with the one selected position drawn in
 * bold and marked selected. A tap or selectGroup updates that position, smooth-scrolls the
 * attached RecyclerView to it when one was given, rebinds all items and then tells the listener.
 * The listener's flag is true for taps and false for selectGroup.
 */
package app.certificate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.ModelGroup;
import com.alrivik.feature.study.main.certificate.view.SizeGroupItem;

import java.util.ArrayList;
import java.util.List;

public class GenericSizeGroupAdapter<T extends ModelGroup> extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first group shows as selected before any selection is made.
     */
    private int selectedPosition;
    private GenericSizeGroupAdapter.GroupSelectionCallback listener;
    private List<T> groups = new ArrayList<>();
    private RecyclerView recyclerView;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        SizeGroupItem groupItem = new SizeGroupItem(context);
        RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(groupItem) {
        };
        viewHolder.itemView.setOnClickListener((v) -> {
            int position = viewHolder.getLayoutPosition();
            if (position < 0 || position >= groups.size()) return;
            selectedPosition = position;
            // Scrolling only happens after attachRecyclerView has been called.
            if (this.recyclerView != null) {
                this.recyclerView.smoothScrollToPosition(selectedPosition);
            }
            notifyDataSetChanged();
            if (null != listener) {
                listener.onGroupSelected(position, groups.get(position), true);
            }
        });
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void selectGroup(final ModelGroup modelGroup) {
        if (null == modelGroup) return;
        // Groups are matched by name and the first match wins. When nothing matches, the position
        // stays -1 and neither the state, the view nor the listener changes.
        int position = -1;
        for (int i = 0; i < groups.size(); ++i) {
            ModelGroup group = groups.get(i);
            if (!TextUtils.equals(group.getGroupName(), modelGroup.getGroupName())) continue;
            position = i;
            this.selectedPosition = position;
            if (this.recyclerView != null) {
                this.recyclerView.smoothScrollToPosition(selectedPosition);
            }
            notifyDataSetChanged();
            break;
        }

        if (null != listener && position >= 0) {
            // Passes the caller's group object, not the matching list element.
            listener.onGroupSelected(position, modelGroup, false);
        }
    }

    /**
     * Replaces the contents without notifying the adapter. The selected position is not reset, so
     * it may point past the new list's end.
     */
    public void setGroups(List<T> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
    }

    public void setListener(GenericSizeGroupAdapter.GroupSelectionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ModelGroup groupItem = groups.get(position);
        SizeGroupItem itemView = (SizeGroupItem) holder.itemView;
        itemView.setText(groupItem.getGroupName());
        itemView.groupNameView.setTypeface(selectedPosition == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.itemView.setSelected(selectedPosition == position);
    }

    public interface GroupSelectionCallback {
        void onGroupSelected(int position, ModelGroup groupModel, boolean sendBeauty);
    }
}
