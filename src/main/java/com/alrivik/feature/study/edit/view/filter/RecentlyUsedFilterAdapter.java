/*
 * Shows a horizontal list of recently used filters, each as a FilterItemView. The adapter tracks
 * the selected and highlighted rows by index, plus flags for editing, privacy mode and the
 * first-item divider. Its setters change this state and then notify only the affected rows, mostly
 * with a payload. The payload-aware onBindViewHolder then redraws just the selection, highlight
 * and tag icon, and the item's data is rebound only on a full bind. Clicks go to the
 * FilterActionListener, which must be set before any item is tapped.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

class RecentlyUsedFilterAdapter extends RecyclerView.Adapter {

    private final List<FilterInfo2> filters;
    private final CyleRioContext editContext;

    /**
     * -1 means no row is selected; the row is found by instance identity in filters.
     */
    private int selectedIndex = -1;
    private boolean editable = true;

    private boolean privacyMode;

    /**
     * When true, only row 0 gets a divider.
     */
    private boolean firstHintEnabled = true;

    /**
     * Index of the recommended row, or -1 for none.
     */
    private int highlightIndex = -1;
    private FilterActionListener listener;
    private final FilterListCallback callback;

    public RecentlyUsedFilterAdapter(List<FilterInfo2> filters, CyleRioContext editContext, FilterListCallback callback) {
        this.filters = filters;
        this.editContext = editContext;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public int getFilterPosition(FilterInfo2 filterInfo) {
        return filters.indexOf(filterInfo);
    }

    public FilterInfo2 getFilterAt(int position) {
        if (position < 0 || position >= filters.size()) {
            return null;
        }
        return filters.get(position);
    }

    public int getPositionByType(@PaperImageType int type) {
        for (FilterInfo2 info : filters) {
            if (info.getType() == type) {
                // Returns the first filter with that type, so duplicate types resolve to the
                // earliest row.
                return filters.indexOf(info);
            }
        }
        return -1;
    }

    public void setFirstHintEnabled(boolean firstHintEnabled) {
        this.firstHintEnabled = firstHintEnabled;
        // Notifies row 0 because it is the only row whose divider depends on this flag.
        notifyItemChanged(0);
    }

    public void setListener(FilterActionListener listener) {
        this.listener = listener;
    }

    /**
     * The payload overload below does all binding; this variant is left empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterViewHolder(new FilterItemView(parent.getContext()));
    }

    public void setEditable(boolean editable) {
        // An unchanged value returns early, so the rows are not rebound.
        if (editable == this.editable) {
            return;
        }
        this.editable = editable;
        notifyItemRangeChanged(0, getItemCount(), "editable");
    }

    public void setPrivacyMode(boolean isPrivacy) {
        this.privacyMode = isPrivacy;
        notifyItemRangeChanged(0, getItemCount());
    }

    public boolean setHighlightFilter(@Nullable FilterInfo2 filterInfo2) {
        int preIndex = highlightIndex;
        // Example: moving the highlight from row 2 to row 5 notifies rows 2 and 5 and returns
        // true. Passing null or an unknown filter clears the highlight.
        highlightIndex = filterInfo2 == null ? -1 : filters.indexOf(filterInfo2);
        if (preIndex == highlightIndex) {
            return false;
        }
        if (preIndex >= 0) {
            notifyItemChanged(preIndex, "update_rec");
        }
        if (highlightIndex >= 0) {
            notifyItemChanged(highlightIndex, "update_rec");
        }
        return true;
    }

    public boolean selectFilter(@Nullable FilterInfo2 filterInfo) {
        // A null filter keeps the current selection, but an unknown filter clears it (index -1)
        // and returns false.
        if (filterInfo == null) {
            return false;
        }
        int index = filters.indexOf(filterInfo);
        int oldIndex = selectedIndex;
        selectedIndex = index;
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex, "select_index");
        }
        if (selectedIndex >= 0) {
            notifyItemChanged(selectedIndex, "select_index");
        }
        return index >= 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        FilterItemView view = (FilterItemView) ((FilterViewHolder) holder).itemView;
        view.setShowDivider(firstHintEnabled && position == 0);
        FilterInfo2 filterInfo2 = filters.get(position);
        // The click listener is replaced on every bind, so it always holds the filter currently at
        // this position.
        view.setOnClickListener(v -> {
            view.hideBadge();
            if (view.isEnable()) {
                listener.onFilterClick(filterInfo2);
            } else {
                if (!TextUtils.isEmpty(view.getDisableToast())) {
                    listener.onDisabledFilterClick(filterInfo2, view.getDisableToast());
                }
            }
        });
        // Data and enabled state are bound only on a full bind. Payload binds skip this, apart
        // from stopping the animation.
        if (payloads.isEmpty()) {
            CyleRioInfo paperImageInfo = editContext.getContextConfig().getInfo(filterInfo2.getType());
            // In privacy mode, only types whose config info reports isCompressed stay enabled.
            boolean enabled = !privacyMode || paperImageInfo.isCompressed();
            view.bind(filterInfo2, enabled, ResourceUtil.getString(R.string.camera_doc_scan_privacy_mode_not_available_tips));
        } else if (payloads.contains("cancel_animation")) {
            view.stopAnimation();
        }
        // These state updates run on every bind, full or payload, so they stay in sync with
        // selectedIndex and highlightIndex.
        view.setClickable(editable);
        view.setSelect(selectedIndex == position);
        view.setRecommended(highlightIndex == position);
        if (filterInfo2.hasWidthTips() && selectedIndex == position) {
            view.showTagIcon(filterInfo2);
        } else {
            view.hideTagIcon();
        }
        if (selectedIndex == position && callback != null) {
            ((FilterListView) callback).releaseResources();
        }
    }
}
