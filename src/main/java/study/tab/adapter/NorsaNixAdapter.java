/*
 * Adapter that renders CameraTabID.NorsaNix entries as sub-tab item views and reports taps by
 * position to a center-change listener. It follows the same pattern as CameraTabAdapter: setItems
 * replaces the contents, onCreateViewHolder creates each view and its click handler once, and
 * onBindViewHolder binds the entry for a position.
 */
package study.tab.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.home.base.CenterScrollRecyclerView;
import com.alrivik.feature.study.home.tab.HomeSubTabItemView;
import com.alrivik.feature.study.main.tab.CameraTabID;

import java.util.ArrayList;
import java.util.List;

import click.SafeClickListener;

public class NorsaNixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, cleared and refilled by setItems; the caller's list itself is not kept.
     */
    private List<CameraTabID.NorsaNix> subTabs = new ArrayList<>(5);

    private CenterScrollRecyclerView.OnCenterChangeListener clickListener;

    @Override
    public int getItemCount() {
        return subTabs.size();
    }

    /**
     * Swaps contents without any notify call, so the view updates only when the adapter is
     * notified elsewhere.
     */
    public void setItems(List<CameraTabID.NorsaNix> tabs) {
        subTabs.clear();
        subTabs.addAll(tabs);
    }

    public void setClickListener(CenterScrollRecyclerView.OnCenterChangeListener l) {
        this.clickListener = l;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions are skipped; each entry is bound with null as the second
        // argument.
        if (position >= 0 && position < subTabs.size()) {
            ((HomeSubTabItemView) holder.itemView).bind(subTabs.get(position), null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each item view is created with a wrap-content width and full parent height.
        HomeSubTabItemView view = new HomeSubTabItemView(parent.getContext(), 0);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Passes the holder's adapter position read at tap time, so a recycled view
                // reports the slot it currently shows.
                if (clickListener != null) {
                    clickListener.onCenterChanged(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }
}
