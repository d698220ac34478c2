/*
 * Builds the color picker panel: a white rounded background, a horizontal row of color groups at
 * the top, and a row of swatches 48dp down. Group selections reported by the group adapter pass
 * through onGroupSelected, which loads that group's list into the color adapter and re-applies the
 * selected item. Color taps record selectedItem before forwarding. Callers supply data with
 * setGroups, which also preselects the group holding a given model. They read results back with
 * getSelectedItem and getCurrentDefaultGroup.
 */
package com.alrivik.feature.study.main.certificate.color.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioGroup;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.ui.widget.RoundRectDrawable;

import dravolio.DravoLioAdapter;
import dravolio.DravoLioGroupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自拍换衣页面-背景色选择view
 */
public class DravoLioMenuView extends FrameLayout {

    private RecyclerView colorRecyclerView;
    private DravoLioAdapter colorAdapter;
    private RecyclerView groupRecyclerView;
    private DravoLioGroupAdapter groupAdapter;
    private int groupListHeight;

    /**
     * The list is only ever appended to, so repeated setGroups calls accumulate. The same instance
     * is handed to the group adapter.
     */
    private List<DravoLioGroup> groups = new ArrayList<>();
    /**
     * Stays null until selectMatchingModel finds a match or the group adapter reports a selection.
     */
    private DravoLioGroup currentGroup;
    private DravoLioModel selectedItem;
    private DravoLioAdapter.OnColorSelectedListener itemClickListener;
    private DravoLioGroupAdapter.GroupSelectionListener groupClickListener;

    public DravoLioMenuView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DravoLioMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        Context context = getContext();
        View backgroundView = new View(context);
        backgroundView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
        // The background is full width minus 12dp on each side, at a fixed 100dp. The group row at
        // the top and the swatch row from 48dp down are both laid over it.
        ViewGroup.MarginLayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(100));
        params.setMarginStart(DimenUtil.dpToPx(12));
        params.setMarginEnd(DimenUtil.dpToPx(12));
        this.addView(backgroundView, params);

        colorRecyclerView = new RecyclerView(getContext());
        // Turning clipping off lets swatches and their margins draw beyond the list's padding and
        // bounds.
        colorRecyclerView.setClipToPadding(false);
        colorRecyclerView.setClipChildren(false);
        colorRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new DravoLioAdapter();
        // The tapped item is stored before the external listener runs, so a listener calling
        // getSelectedItem sees the new value.
        colorAdapter.setOnColorSelectedListener((position, item) -> {
            this.selectedItem = item;
            if (itemClickListener != null) {
                itemClickListener.onColorSelected(position, item);
            }
        });
        colorRecyclerView.setAdapter(colorAdapter);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtil.dpToPx(48);
        layoutParams.leftMargin = DimenUtil.dpToPx(20);
        layoutParams.rightMargin = DimenUtil.dpToPx(20);
        addView(colorRecyclerView, layoutParams);

        groupRecyclerView = new RecyclerView(getContext());
        groupRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        groupAdapter = new DravoLioGroupAdapter();
        groupAdapter.setRecyclerView(groupRecyclerView);
        groupRecyclerView.setAdapter(groupAdapter);
        groupListHeight = DimenUtil.dpToPx(54);
        ViewGroup.MarginLayoutParams groupListParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, groupListHeight);
        groupListParams.setMarginStart(DimenUtil.dpToPx(12));
        addView(groupRecyclerView, groupListParams);

        // Internal state updates first, so currentGroup and the swatch list already reflect
        // groupData when groupClickListener is called.
        groupAdapter.setListener((position, groupData, fromUser) -> {
            onGroupSelected(this, position, groupData, fromUser);
            if (groupClickListener != null) {
                groupClickListener.onGroupSelected(position, groupData, fromUser);
            }
        });
    }

    /**
     * Null or empty data is ignored, leaving earlier groups and selection unchanged. Otherwise the
     * data is appended, the group row refreshes, and the group holding model is preselected. model
     * must be non-null whenever some group has a list, because it is dereferenced in the loop.
     */
    public void setGroups(List<DravoLioGroup> data, DravoLioModel model) {
        if (data == null || data.isEmpty()) {
            return;
        }
        groups.addAll(data);
        groupAdapter.setGroups(groups);
        groupAdapter.notifyDataSetChanged();
        selectMatchingModel(model);
    }

    /**
     * Matches by parsed ints, taking the first group in order with an entry whose start and end
     * equal model's. For example, "#ffffffff"/"#ffffffff" matches "#FFFFFFFF"/"#FFFFFFFF". With no
     * match, selectedItem and currentGroup keep their previous values.
     */
    public void selectMatchingModel(DravoLioModel model) {
        // Find the group and item matching the model
        for (int i = 0; i < groups.size(); i++) {
            DravoLioGroup group = groups.get(i);
            List<DravoLioModel> modelList = group.list;
            if (modelList == null) {
                continue;
            }
            DravoLioModel matchedModel = null;
            for (int j = 0; j < modelList.size(); j++) {
                DravoLioModel modelInList = modelList.get(j);
                if (model.getStartColorInt() == modelInList.getStartColorInt()
                        && model.getFinishColorInt() == modelInList.getFinishColorInt()) {
                    matchedModel = modelInList;
                    break;
                }
            }
            if (matchedModel != null) {
                selectedItem = matchedModel;
                currentGroup = group;
                break;
            }
        }
        // Runs even when nothing matched this time, reselecting whatever group was current before.
        if (currentGroup != null && groupAdapter != null) {
            groupAdapter.selectGroup(currentGroup);
        }
    }

    /**
     * Returns null until some group has been selected or matched.
     */
    public String getCurrentDefaultGroup() {
        return currentGroup != null ? currentGroup.groupName : null;
    }

    public DravoLioModel getSelectedItem() {
        return selectedItem;
    }

    /**
     * Replaces the swatches with the group's list and re-marks selectedItem even if it came from
     * another group; the color adapter decides whether it shows. The refresh comes last so the
     * redraw sees both the new list and the selection.
     */
    private static void onGroupSelected(
            DravoLioMenuView dravoLioMenuView, int position, DravoLioGroup groupData, boolean fromUser) {
        dravoLioMenuView.currentGroup = groupData;
        dravoLioMenuView.colorAdapter.setColors(groupData.list);
        if (dravoLioMenuView.selectedItem != null) {
            dravoLioMenuView.colorAdapter.setSelectedColor(dravoLioMenuView.selectedItem);
        }
        dravoLioMenuView.colorAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener; null stops forwarding while internal updates still run.
     */
    public void setGroupClickListener(DravoLioGroupAdapter.GroupSelectionListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    /**
     * Replaces any earlier listener; null stops forwarding, while selectedItem still updates on
     * taps.
     */
    public void setItemClickListener(DravoLioAdapter.OnColorSelectedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
