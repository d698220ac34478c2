/*
 * Shows color groups as a RecyclerView list of text items and keeps one selected index, drawn bold
 * and in the selected state. The selection changes either on a user click through handleGroupClick
 * or from code through selectGroup, which finds the group by name. Both paths store the index,
 * scroll the RecyclerView set with setRecyclerView if there is one, rebind all rows and call the
 * listener, with clickEvent telling the two apart. Only clicks record stats events.
 */
package dravolio;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.stat.CertificateStats;

import com.alrivik.feature.study.main.certificate.color.model.DravoLioGroup;
import com.alrivik.feature.study.main.certificate.color.view.DravoLioGroupItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自拍换色-颜色分组 RecyclerView Adapter
 *
 */
public class DravoLioGroupAdapter extends RecyclerView.Adapter {

    /**
     * Optional; without it, selection changes skip the scroll.
     */
    private RecyclerView recyclerView;

    private List<DravoLioGroup> groups = new ArrayList<>();

    public interface GroupSelectionListener {
        /**
         * clickEvent is true for user clicks and false for selectGroup calls.
         */
        void onGroupSelected(int position, DravoLioGroup group, boolean clickEvent);
    }

    private GroupSelectionListener listener;

    /**
     * Starts at 0, so the first group is drawn as selected before any selection is made; it is not
     * adjusted when setGroups replaces the list.
     */
    private int selectedPosition;

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DravoLioGroup group = groups.get(position);
        DravoLioGroupItemView itemView = (DravoLioGroupItemView) holder.itemView;
        itemView.setText(group.groupName);
        // The typeface is set on every bind, in both cases, because onCreateViewHolder makes each
        // new view bold and recycled views keep the previous row's style.
        itemView.groupNameView.setTypeface(selectedPosition == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.itemView.setSelected(selectedPosition == position);
    }

    /**
     * Static, with the adapter passed in, and used as the click handler from onCreateViewHolder.
     * The position is read at click time, and out-of-range positions such as -1 during a pending
     * layout are ignored.
     */
    public static void handleGroupClick(DravoLioGroupAdapter adapter, RecyclerView.ViewHolder holder, View v) {
        int position = holder.getLayoutPosition();
        if (position >= 0 && position < adapter.groups.size()) {
            adapter.selectedPosition = position;
            if (adapter.recyclerView != null){
                adapter.recyclerView.smoothScrollToPosition(position);
            }
            adapter.notifyDataSetChanged();
            if (adapter.listener != null) {
                adapter.listener.onGroupSelected(position, adapter.groups.get(position), true);
            }
            // A click records both a show event and a click event for the chosen group.
            CertificateStats.resultPageBackgroundColorShow(adapter.groups.get(position).groupName);
            CertificateStats.resultPageBackgroundColorClick(adapter.groups.get(position).groupName);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        DravoLioGroupItemView colorItemView = new DravoLioGroupItemView(context);
        colorItemView.groupNameView.setTypeface(Typeface.DEFAULT_BOLD);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(colorItemView) {
        };
        holder.itemView.setOnClickListener(v -> handleGroupClick(this, holder, v));
        return holder;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Matches by groupName through TextUtils.equals, so a different instance with the same name
     * selects that row, and the listener gets the passed-in object rather than the list's. A null
     * argument or a name not in the list changes nothing.
     */
    public void selectGroup(DravoLioGroup selected) {
        if (selected == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < groups.size(); i++) {
            DravoLioGroup group = groups.get(i);
            if (TextUtils.equals(group.groupName, selected.groupName)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            selectedPosition = index;
            if (recyclerView != null){
                recyclerView.smoothScrollToPosition(index);
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onGroupSelected(index, selected, false);
            }
        }
    }

    /**
     * The list must be non-null, since addAll is called on it directly; the RecyclerView is not
     * notified here.
     */
    public void setGroups(List<DravoLioGroup> list) {
        this.groups.clear();
        this.groups.addAll(list);
    }

    public void setListener(GroupSelectionListener listener) {
        this.listener = listener;
    }
}
