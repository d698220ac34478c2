/*
 * Shows a horizontal row of text tabs, one for each group of filter configs, and highlights the
 * group that holds the current filter. buildGroups splits the configs into consecutive runs that
 * share a raw hint, skipping recommended ones, and installs a GroupAdapter only when there are at
 * least two groups. onFilterSelected and onFilterChanged map a config back to its group by
 * identity and move the bold highlight there. Highlight, editable and listener settings are kept
 * on the view and copied into each new adapter.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜分组UI
 */
public class FilterSelectLayerView extends FrameLayout {

    private final RecyclerView recyclerView;

    private GroupAdapter adapter;

    private GroupSelectListener listener;

    private final GroupHelper groupHelper;

    /**
     * Cleared at the start of each buildGroups and set only after an adapter has been installed.
     */
    private boolean hasGroups = false;

    private boolean highlightEnabled = true;

    private boolean editable = true;

    public FilterSelectLayerView(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        groupHelper = new GroupHelper();
        addView(recyclerView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Compares by reference across all groups. A config in no group yields null, and
     * setSelectedGroup turns that into index -1, which clears the highlight.
     */
    private void syncSelectedGroup(FilterInfo2 selected) {
        if (adapter == null) {
            return;
        }
        FilterGroup selectedGroup = null;
        for (FilterGroup group : adapter.getGroups()) {
            for (FilterInfo2 config : group.configs) {
                if (config == selected) {
                    selectedGroup = group;
                    break;
                }
            }
        }
        adapter.setSelectedGroup(selectedGroup);
    }

    /**
     * Returns true only when a redraw was requested: the setting changed, an adapter exists and a
     * group is selected.
     */
    public boolean setHighlightEnabled(boolean enabled) {
        if (highlightEnabled == enabled) {
            return false;
        }
        highlightEnabled = enabled;
        if (adapter != null) {
            adapter.setHighlightEnabled(enabled);
            int index = adapter.getSelectedIndex();
            if (index >= 0) {
                adapter.notifyItemChanged(index);
                return true;
            }
        }
        return false;
    }

    public void onFilterSelected(FilterInfo2 selected) {
        syncSelectedGroup(selected);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean hasGroups() {
        return hasGroups;
    }

    /**
     * Groups are consecutive runs, not unique keys. For example, hints a, a, b, a give three
     * groups, a(2), b(1) and a(1). The first config missing a hint or a title ends the walk, so
     * later configs stay ungrouped.
     */
    public boolean buildGroups(List<FilterInfo2> configs) {
        hasGroups = false;
        if (configs == null || configs.isEmpty()) {
            return false;
        }
        List<FilterGroup> groups = new ArrayList<>();
        FilterGroup lastGroup = null;
        for (FilterInfo2 config : configs) {
            if (config.isRecommended()) {
                continue;
            }
            if (TextUtils.isEmpty(config.getRawHint()) || TextUtils.isEmpty(config.getRawTitle())) {
                break;
            }
            if (lastGroup == null || !TextUtils.equals(config.getRawHint(), lastGroup.key)) {
                lastGroup = new FilterGroup(config.getRawTitle(), config.getRawHint());
                groups.add(lastGroup);
            }
            lastGroup.configs.add(config);
        }
        // Zero or one group would give a tab row with nothing to choose, so false is returned and
        // hasGroups stays false.
        if (groups.size() <= 1) {
            return false;
        }
        adapter = new GroupAdapter(groups);
        recyclerView.setAdapter(adapter);
        adapter.setListener(listener);
        adapter.setHighlightEnabled(highlightEnabled);
        adapter.setClickable(editable);
        hasGroups = true;
        return true;
    }

    public void onFilterChanged(FilterInfo2 selected) {
        syncSelectedGroup(selected);
    }


    /**
     * select a group
     */
    public void selectGroup(FilterGroup group) {
        if (adapter == null) {
            return;
        }
        adapter.setSelectedGroup(group);
    }

    /**
     * Whether the selector view is clickable
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (adapter != null) {
            adapter.setClickable(editable);
        }
    }

    public void setListener(GroupSelectListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(this.listener);
        }
    }

    /**
     * Binds one TextView per group and tracks the selected group by index, with -1 meaning none.
     */
    private static class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<FilterGroup> groups;

        private GroupSelectListener listener;

        private int selectedIndex = -1;

        private boolean clickable = true;

        private boolean highlightEnabled = true;

        public GroupAdapter(List<FilterGroup> groups) {
            this.groups = groups;
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        public List<FilterGroup> getGroups() {
            return groups;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setListener(GroupSelectListener listener) {
            this.listener = listener;
        }

        public void setHighlightEnabled(boolean enabled) {
            this.highlightEnabled = enabled;
        }

        /**
         * Clickable is applied in onBindViewHolder, so every row is rebound when it changes.
         */
        public void setClickable(boolean clickable) {
            if (this.clickable == clickable) {
                return;
            }
            this.clickable = clickable;
            notifyItemRangeChanged(0, getItemCount());
        }

        /**
         * The selected row is bold and darker only while highlight is enabled. The click handler
         * casts the listener to FilterSelectPanelLayerListener and reads its panel field, so the
         * listener must be of that type.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FilterGroup group = groups.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setPadding(DimenUtil.dpToPx(10.0F), 0, DimenUtil.dpToPx(10.0F), 0);
            textView.setTextSize(14);
            textView.setTypeface(position == selectedIndex && highlightEnabled ? Typeface.DEFAULT_BOLD : null);
            textView.setText(group.name);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(position == selectedIndex && highlightEnabled ? 0xFF222222 : 0xFF666666);
            textView.setOnClickListener(view ->
                    FilterSelectPanel.notifyLayerSelected(((FilterSelectPanelLayerListener) listener).panel, group));
            textView.setClickable(clickable);
        }

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
            return new TextViewHolder(textView);
        }

        /**
         * Only the old and new rows are rebound. An unknown or null group gives -1, which clears
         * the highlight; an unchanged index does nothing.
         */
        public void setSelectedGroup(FilterGroup group) {
            int lastSelectedIndex = selectedIndex;
            selectedIndex = groups.indexOf(group);
            if (selectedIndex == lastSelectedIndex) {
                return;
            }
            if (lastSelectedIndex >= 0) {
                notifyItemChanged(lastSelectedIndex);
            }
            if (selectedIndex >= 0) {
                notifyItemChanged(selectedIndex);
            }
        }

    }

    public interface GroupSelectListener {
    }

    /**
     * Name comes from the raw title and key from the raw hint of the first config in its run;
     * configs collects that run in order.
     */
    public static class FilterGroup {
        @NonNull
        public final String name;

        @NonNull
        public final String key;

        public final List<FilterInfo2> configs;

        public FilterGroup(@NonNull String name, @NonNull String key) {
            this.name = name;
            this.key = key;
            this.configs = new ArrayList<>();
        }
    }

    private static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class GroupHelper {
    }

}
