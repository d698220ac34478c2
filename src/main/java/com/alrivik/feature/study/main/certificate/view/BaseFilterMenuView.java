/*
 * Provides a generic menu for filters or beauty effects, stacking four layers in a FrameLayout.
 * These are a rounded white background, a horizontal list of filters, a 54dp-high horizontal list
 * of groups, and a 48dp compare button at the end edge. Picking a group loads that group's models
 * into the filter adapter and reselects the current filter by id. Picking a filter updates
 * selectedFilter and the compare button, and both picks are forwarded to the external listeners.
 * selectFilter finds a model by id and selects its group. The compare button swaps to the first
 * model of the current group and back, treating the id "origin" as the unedited image.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.IdentifiableModel;
import com.alrivik.feature.study.main.certificate.model.ModelGroup;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.certificate.adapter.FilterAdapter;
import app.certificate.adapter.GenericSizeGroupAdapter;
import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.List;

// 证件照 美颜、滤镜

public class BaseFilterMenuView<T extends IdentifiableModel> extends FrameLayout {

    /**
     * selectFilter does nothing while this list is empty.
     */
    protected List<ModelGroup<T>> groups = new ArrayList<>();
    protected T selectedFilter;
    protected ModelGroup<T> selectedGroup;
    protected RecyclerView filterRecycler;
    protected FilterAdapter filterAdapter;
    protected RecyclerView groupRecycler;
    protected GenericSizeGroupAdapter<ModelGroup<T>> groupAdapter;
    protected FilterAdapter.SelectionCallback filterListener;
    protected GenericSizeGroupAdapter.GroupSelectionCallback groupListener;
    protected EffectValueChangeListener effectListener;
    protected int groupHeight;
    protected Drawable compareDrawable;
    private Drawable compareDrawableActive;
    protected Drawable compareDrawableDisabled;
    protected ImageView compareButton;
    /**
     * True between the first compare click, which saves selectedFilter in savedFilter, and the
     * next one.
     */
    private boolean compareActive = false;
    private T savedFilter;

    public BaseFilterMenuView(Context context) {
        this(context, null);
    }

    public BaseFilterMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // 白色背景
        View bg = new View(getContext());
        bg.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16.0f), -1));
        FrameLayout.LayoutParams bglp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bglp.setMarginStart(DimenUtil.dpToPx(12.0f));
        bglp.setMarginEnd(DimenUtil.dpToPx(12.0f));
        addView(bg, bglp);

        // 滤镜列表
        filterRecycler = new RecyclerView(getContext());
        filterRecycler.setClipToPadding(false);
        filterRecycler.setClipChildren(false);
        LinearLayoutManager lp = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(lp);
        filterAdapter = new FilterAdapter();
        filterAdapter.setListener((position, filter) -> {
            // The cast holds because the adapter is only given the model lists of ModelGroup<T>
            // entries.
            selectedFilter = (T) filter;
            updateCompareState();
            // Picking a non-origin filter by hand leaves compare mode without calling
            // onCompareEnd. The button was already refreshed, and for such a filter its state does
            // not depend on compareActive.
            if (!TextUtils.equals(selectedFilter.getId(), "origin")) {
                compareActive = false;
            }
            if (filterListener != null) {
                filterListener.onItemSelected(position, filter);
            }
        });
        filterRecycler.setAdapter(filterAdapter);

        FrameLayout.LayoutParams filterLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(filterRecycler, filterLp);

        // 滤镜分组列表
        groupRecycler = new RecyclerView(getContext());
        LinearLayoutManager groupLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        groupRecycler.setLayoutManager(groupLayoutManager);
        groupAdapter = new GenericSizeGroupAdapter<>();
        groupAdapter.attachRecyclerView(groupRecycler);
        groupRecycler.setAdapter(groupAdapter);

        groupHeight = DimenUtil.dpToPx(54.0f);
        FrameLayout.LayoutParams groupLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupHeight);
        groupLp.setMarginStart(DimenUtil.dpToPx(12.0f));
        addView(groupRecycler, groupLp);
        groupAdapter.setListener((position, group, isVip) -> {
            selectedGroup = group;
            // Keeps the highlight on the current filter if its id appears in the new group, then
            // redraws the list.
            filterAdapter.setFilters(group.getModelList());
            if (selectedFilter != null) {
                filterAdapter.selectById(selectedFilter.getId());
            }
            filterAdapter.notifyDataSetChanged();
            updateCompareState();
            if (groupListener != null) {
                groupListener.onGroupSelected(position, group, isVip);
            }
        });

        compareDrawable = ResourceUtil.getDrawable("camera_certificate_compare.png");
        compareDrawableActive = ResourceUtil.getDrawable("camera_compare_filter.png");
        compareDrawableDisabled = ResourceUtil.getDrawable("camera_certificate_compare_disable.png");
        // 对比原图按钮
        compareButton = new ImageView(getContext());
        compareButton.setImageDrawable(compareDrawableDisabled);
        compareButton.setClickable(true);
        compareButton.setOnClickListener(v -> {
            // Ignored while no effect listener is set.
            if (effectListener == null) {
                return;
            }
            if (!compareActive) {
                compareActive = true;
                savedFilter = selectedFilter;
                // Requires selectedGroup to be set and to contain at least one model; its first
                // model is what is compared against.
                IdentifiableModel model = selectedGroup.getModelList().get(0);
                selectFilter((T) model);
                effectListener.onCompareStart(model);
                updateCompareState();
            } else {
                compareActive = false;
                // With no saved filter, compare mode ends but nothing is restored or reported.
                if (savedFilter != null) {
                    selectFilter(savedFilter);
                    effectListener.onCompareEnd(savedFilter);
                    updateCompareState();
                }
            }
        });
        int padding = DimenUtil.dpToPx(12.0f);
        compareButton.setPadding(padding, padding, padding, padding);
        int sizeImage = DimenUtil.dpToPx(48.0f);
        LayoutParams ivLp = new LayoutParams(sizeImage, sizeImage);
        ivLp.setMarginEnd(DimenUtil.dpToPx(12.0f));
        ivLp.gravity = Gravity.END;
        addView(compareButton, ivLp);
        // The button starts disabled until a filter is chosen.
        updateCompareButton(false, false);
    }

    public void selectFilter(T filter) {
        // The filter must not be null, because its id is read.
        if (groups.isEmpty()) {
            return;
        }
        // An "origin" filter is searched only in the current group, because several groups may
        // each hold one. The search updates the adapter directly and never changes the group. With
        // no current group it falls through to the full search.
        if (TextUtils.equals(filter.getId(), "origin") && selectedGroup != null) {
            // 原图只在当前分组中查找
            List<T> models = selectedGroup.getModelList();
            int moduleSize = models.size();
            for (int i = 0; i < moduleSize; i++) {
                T model = models.get(i);
                if (TextUtils.equals(model.getId(), filter.getId())) {
                    selectedFilter = model;
                    filterAdapter.selectById(model.getId());
                    filterAdapter.notifyDataSetChanged();
                    break;
                }
            }
            return;
        }
        ModelGroup<T> newGroup = null;
        T newFilter = null;

        int size = groups.size();
        // Takes the first match, checking groups in list order and models in list order within
        // each group.
        for (int i = 0; i < size; i++) {
            ModelGroup<T> group = groups.get(i);
            List<T> filters = group.getModelList();
            if (filters != null) {
                int moduleSize = filters.size();
                for (int j = 0; j < moduleSize; j++) {
                    T model = filters.get(j);
                    if (TextUtils.equals(model.getId(), filter.getId())) {
                        newGroup = group;
                        newFilter = model;
                        break;
                    }
                }
            }

            if (newGroup != null) {
                break;
            }
        }

        // If no model matches, the previous selection is kept. That previous group is still passed
        // to selectGroup below when one exists.
        if (newFilter != null && newGroup != null) {
            selectedFilter = newFilter;
            selectedGroup = newGroup;
        }
        if (selectedFilter != null && selectedGroup != null) {
            // This path does not touch filterAdapter itself; it only asks groupAdapter to select
            // the group.
            groupAdapter.selectGroup(selectedGroup);
        }
    }

    public void updateCompareButton(boolean enabled, boolean isOrigin) {
        compareButton.setEnabled(enabled);
        if (enabled) {
            // The isOrigin argument picks the plain compare drawable when true and the active one
            // when false.
            compareButton.setImageDrawable(isOrigin ? compareDrawable : compareDrawableActive);
        } else {
            compareButton.setImageDrawable(compareDrawableDisabled);
        }
    }

    public void updateCompareState() {
        if (selectedFilter != null) {
            // For example, "origin" with compare inactive gives a disabled button, and "origin"
            // while comparing gives an enabled button with the active drawable. Any other id gives
            // an enabled button with the plain drawable, and no selected filter gives a disabled
            // button.
            if (TextUtils.equals(selectedFilter.getId(), "origin") && !compareActive) {
                updateCompareButton(false, false);
            } else if (TextUtils.equals(selectedFilter.getId(), "origin") && compareActive) {
                updateCompareButton(true, false);
            } else {
                updateCompareButton(true, true);
            }
        } else {
            updateCompareButton(false, false);
        }
    }

    public void setEffectValueChangeListener(EffectValueChangeListener listener) {
        this.effectListener = listener;
    }

    public void setGroupSelectListener(GenericSizeGroupAdapter.GroupSelectionCallback listener) {
        this.groupListener = listener;
    }

    public void setListener(FilterAdapter.SelectionCallback listener) {
        this.filterListener = listener;
    }

    public interface EffectValueChangeListener {
        void onCompareStart(IdentifiableModel model);

        void onCompareEnd(IdentifiableModel model);
    }

}
