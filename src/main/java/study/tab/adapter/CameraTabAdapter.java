/*
 * Adapter that shows camera tab groups as item views of wrap-content width and full height, and
 * reports taps by position to a center-change listener. setItems replaces the backing list.
 * onCreateViewHolder builds each item view once and wires its SafeClickListener. onBindViewHolder
 * pushes the group at a position into the recycled view.
 */
package study.tab.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.home.base.CenterScrollRecyclerView;
import com.alrivik.feature.study.home.tab.HomeCameraTabItemView;
import com.alrivik.feature.study.main.tab.CameraTabManager2;

import java.util.ArrayList;
import java.util.List;

import click.SafeClickListener;

public class CameraTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned list that setItems refills, so later adds or removes on the caller's list do not show
     * here; the group objects themselves are shared.
     */
    private List<CameraTabManager2.CameraTabGroup> tabs = new ArrayList<>(8);

    private CenterScrollRecyclerView.OnCenterChangeListener clickListener;

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * Only swaps the contents and sends no change notification, so the RecyclerView redraws only
     * when it is notified elsewhere.
     */
    public void setItems(List<CameraTabManager2.CameraTabGroup> tabs) {
        this.tabs.clear();
        this.tabs.addAll(tabs);
    }

    public void setClickListener(CenterScrollRecyclerView.OnCenterChangeListener l) {
        this.clickListener = l;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list are skipped rather than letting get throw.
        if (position >= 0 && position < tabs.size()) {
            ((HomeCameraTabItemView) holder.itemView).setData(tabs.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HomeCameraTabItemView view = new HomeCameraTabItemView(parent.getContext(), 0);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Anonymous subclass because RecyclerView.ViewHolder is abstract; no extra fields are
        // needed.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The position is read at tap time because a recycled view is rebound to other
                // slots; NO_POSITION (-1) and indices beyond a list shrunk by setItems are
                // filtered out before notifying.
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && pos < tabs.size() && clickListener != null) {
                    clickListener.onCenterChanged(pos);
                }
            }
        });
        return holder;
    }
}
