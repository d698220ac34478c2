/*
 * Shows the same group-name row as the generic adapter for SizeGroup items, and adds a tip dot per
 * item. A tap or selectGroup sets the bold, selected position, scrolls the attached RecyclerView
 * and rebinds. It then reports through EditSizeMenuView.updateSizeGroup with the menu taken from
 * the listener, flagging true for taps and false for selectGroup. The MenuCallback interface is
 * empty and both paths cast the listener to MenuCallbackBinding, so any other listener type throws
 * ClassCastException.
 */
package app.certificate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.SizeGroup;
import com.alrivik.feature.study.main.certificate.view.EditSizeMenuView;
import com.alrivik.feature.study.main.certificate.view.SizeGroupItem;
import com.alrivik.feature.study.main.certificate.view.MenuCallbackBinding;

import java.util.ArrayList;
import java.util.List;

public class SizeGroupAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first group shows as selected until something else is chosen or
     * clearSelection is called.
     */
    private int selectedPosition;
    private SizeGroupAdapter.MenuCallback listener;
    private List<SizeGroup> groups = new ArrayList<>();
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
            // Stale or out-of-range click positions are ignored.
            if (position < 0 || position >= groups.size()) return;
            selectedPosition = position;
            if (this.recyclerView != null) this.recyclerView.smoothScrollToPosition(selectedPosition);
            notifyDataSetChanged();
            if (null != listener) {
                SizeGroup sizeGroup = groups.get(position);
                EditSizeMenuView.updateSizeGroup(((MenuCallbackBinding) listener).menu, position, sizeGroup, true);
            }
        });
        return viewHolder;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SizeGroup groupItem = groups.get(position);
        SizeGroupItem itemView = (SizeGroupItem) holder.itemView;
        itemView.setText(groupItem.getGroupName());
        itemView.groupNameView.setTypeface(selectedPosition == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.itemView.setSelected(selectedPosition == position);
        // The dot follows each group's isShowTip flag.
        itemView.setDotVisible(groupItem.isShowTip());
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * -1 matches no position, so every item draws as unselected, but only after the next rebind,
     * which this method does not trigger.
     */
    public void clearSelection() {
        this.selectedPosition = -1;
    }

    public void selectGroup(final SizeGroup user) {
        if (null == user) return;
        // Groups are matched by name and the first match wins; with no match nothing changes and
        // the menu is not updated.
        int pos = -1;
        for (int i = 0; i < groups.size(); ++i) {
            SizeGroup sizeGroup = groups.get(i);
            if (!TextUtils.equals(sizeGroup.getGroupName(), user.getGroupName())) continue;
            pos = i;
            selectedPosition = pos;
            if (this.recyclerView != null) this.recyclerView.smoothScrollToPosition(selectedPosition);
            notifyDataSetChanged();
            break;
        }

        if (null != listener && pos >= 0) {
            // Passes the caller's group object rather than the list element at that position.
            EditSizeMenuView.updateSizeGroup(((MenuCallbackBinding) listener).menu, pos, user, false);
        }
    }

    /**
     * Replaces the contents without notifying the adapter or resetting the selection.
     */
    public void setGroups(List<SizeGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
    }

    public void setListener(SizeGroupAdapter.MenuCallback listener) {
        this.listener = listener;
    }

    public interface MenuCallback {
    }
}
