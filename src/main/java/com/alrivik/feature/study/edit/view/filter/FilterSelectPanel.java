/*
 * Builds and drives a panel for picking an image filter. A rounded white container holds a grouped
 * filter strip, a recently-used strip that can replace it, a group tab row led by a recently-used
 * tab, and a right-aligned tail with apply-all and compare buttons; a feedback card replaces the
 * container for an add-more page. User clicks go out as events posted on the shared
 * CyleRioViewModel, while LiveData from that view model and from the current page's preview model
 * come back in to select filters and set highlight, editability and visibility. initEvent
 * registers the view-model observers, and setImageSource binds the page observers, which are
 * removed on detach and added again on attach.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import logging.Logger;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.EditStatHelper;
import com.alrivik.feature.study.edit.IndexRange;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.AddMorePage;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.view.CompareView;
import com.alrivik.feature.study.edit.view.PopLayer;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 图片滤镜选择的面板视图
 */
public final class FilterSelectPanel extends FrameLayout {
    public static final int cornerRadius = DimenUtil.dpToPx(16);

    /**
     * The panel posts click, toast and apply-all events on this shared view model, and initEvent
     * observes its LiveData for the lifetime of the edit context's lifecycle owner.
     */
    private final CyleRioViewModel editViewModel;
    // 图像预览的视图模型
    private PagePreviewViewModelBase<PaperPageModel> imageSource;

    // 是否可编辑
    private final Observer<Boolean> editableObserver = this::setEditable;

    // 相机编辑上下文
    private CyleRioContext editContext;

    // 滤镜列表
    private final FilterListView filterList;

    private FilterChangeListener filterChangeListener;

    private FilterSelectLayerView layerView;
    /**
     * The apply-all toggle. Its selected look is driven only through ApplyAllLiveData, never set
     * directly by its own click.
     */
    private final ApplyAllView applyAllView;
    private CompareView compareView;
    private RecentlyUsedFilterListView recentlyUsedList;
    /**
     * Holds every editing view. setStyle swaps it with feedbackView.
     */
    private FrameLayout filterContainer;
    /**
     * Tab at the left of the group row that switches the panel to the RECENTLY edit style.
     * updateRecentlyItemVisibility decides whether it is shown.
     */
    private RecentlyLayerItemView recentlyItemView;

    /**
     * Read once from the edit context in the constructor. It is one of the conditions in
     * updateRecentlyItemVisibility.
     */
    private boolean recentlyUsedEnabled = false;

    /**
     * The preview model's selected-index LiveData carries a filter type, not a list position, so
     * it is resolved with findConfigByType before the main list is updated.
     */
    private final Observer<Integer> filterIndexObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer integer) {
            FilterInfo2 info = filterList.findConfigByType(integer);
            filterList.selectConfig(info, false, false, true);
        }
    };

    /**
     * When a page's preview image changes, its filter type is mapped back to a FilterInfo2 and
     * passed to selectFilter, so all three filter views agree with the shown image. A null image
     * is ignored.
     */
    private final Observer<PaperImage> resultObserver = model -> {
        if (model != null) {
            FilterInfo2 filter = editContext.getContextConfig().findFilterByType(model.getType());
            selectFilter(filter);
        }
    };

    private final Observer<Boolean> filterSwitchObserver = this::setFilterSwitchEnabledState;

    /**
     * Compares against Boolean.TRUE, so null counts as off.
     */
    private void setFilterSwitchEnabledState(Boolean visible) {
        boolean show = visible == Boolean.TRUE;
        filterList.setHighlightEnabled(show);
    }

    private final FeedbackView feedbackView;

    /**
     * Receives a filter type from the refresh event. The value -1 cancels list animations; any
     * other value refreshes that one item. Resetting the event to null afterwards is then skipped
     * here by the null check.
     */
    private final Observer<Integer> layerIndexObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer type) {
            if (type != null) {
                if (type == -1) {
                    filterList.cancelAnimations();
                } else {
                    filterList.refreshItemByType(type);
                }
                editViewModel.getFilterItemRefreshEvent().setEvent(null);
            }
        }
    };

    /**
     * Child order matters. The recently list is added after the filter list so it draws on top,
     * and the tail is added after the group row so it overlays the row's right end. The view model
     * must already hold its edit context, which is read first.
     */
    public FilterSelectPanel(@NonNull Context context, CyleRioViewModel viewModel, PopLayer popLayer) {
        super(context);

        this.editViewModel = viewModel;
        editContext = editViewModel.getEditContext();

        filterContainer = new FrameLayout(context);
        LayoutParams filterLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        filterLayoutParams.leftMargin = filterLayoutParams.rightMargin = DimenUtil.dpToPx(12);
        int containerRadius = DimenUtil.dpToPx(16);
        // Color -1 is opaque white (0xFFFFFFFF).
        filterContainer.setBackgroundDrawable(ResourceUtil.roundRect(containerRadius, containerRadius, containerRadius, containerRadius, -1));
        addView(filterContainer, filterLayoutParams);

        recentlyUsedEnabled = editContext.isRecentlyUsedEnabled();
        recentlyUsedList = new RecentlyUsedFilterListView(context, editContext);
        layerView = new FilterSelectLayerView(context);

        filterList = new FilterListView(context, editContext, popLayer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        filterContainer.addView(filterList, layoutParams);
        filterContainer.addView(recentlyUsedList,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden because editStyle starts as FILTER.
        recentlyUsedList.setVisibility(GONE);

        LinearLayout tailLayout = new LinearLayout(context);
        tailLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView shadow = new ImageView(context);
        LinearLayout.LayoutParams shadowLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(10), LayoutParams.MATCH_PARENT);
        // A 10 dp fade from transparent to opaque white, placed left of the buttons, so group tabs
        // scrolling under the tail fade out instead of being cut off.
        shadow.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00FFFFFF, 0xFFFFFFFF}));
        tailLayout.addView(shadow, shadowLp);

        LinearLayout applyAllViewContainer = new LinearLayout(context);
        applyAllViewContainer.setBackground(ResourceUtil.roundRect(0, DimenUtil.dpToPx(10), 0, 0, Color.WHITE));
        applyAllViewContainer.setOrientation(LinearLayout.HORIZONTAL);
        tailLayout.addView(applyAllViewContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24)));

        applyAllView = new ApplyAllView(context);
        applyAllView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams applyLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        applyLayoutParams.leftMargin = DimenUtil.dpToPx(11);
        applyLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        applyAllViewContainer.addView(applyAllView, applyLayoutParams);

        compareView = new CompareView(context, viewModel);
        LinearLayout.LayoutParams compareLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        compareLayoutParams.leftMargin = DimenUtil.dpToPx(12);
        compareLayoutParams.rightMargin = DimenUtil.dpToPx(14);
        applyAllViewContainer.addView(compareView, compareLayoutParams);

        LayoutParams tailLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24));
        tailLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        tailLayoutParams.topMargin = DimenUtil.dpToPx(8);

        LinearLayout layerListLayout = new LinearLayout(context);
        layerListLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The 42 dp group row and the tail share the top of the container. The tail is pinned
        // top-right with an 8 dp top margin.
        filterContainer.addView(layerListLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(42)));
        filterContainer.addView(tailLayout, tailLayoutParams);

        recentlyItemView = new RecentlyLayerItemView(context);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(56), LayoutParams.MATCH_PARENT);
        itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Switches to the recently strip and posts a tab-click event; no filter is applied here.
        recentlyItemView.setOnClickListener(v -> {
            setEditStyle(EditStyle.RECENTLY);
            // 通知最近使用入口被点击
            viewModel.getRecentlyTabClickEvent().postEvent(null);
        });
        layerListLayout.addView(recentlyItemView, itemLayoutParams);

        LinearLayout.LayoutParams layerLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layerLayout.weight = 1;
        layerListLayout.addView(layerView, layerLayout);

        feedbackView = new FeedbackView(context);
        feedbackView.setVisibility(GONE);
        feedbackView.setOnClickListener(v -> {
            viewModel.getFeedbackClickEvent().postEvent(null);
        });
        int cornerRadius = DimenUtil.dpToPx(16);
        feedbackView.setBackgroundDrawable(ResourceUtil.roundRect(cornerRadius, cornerRadius, cornerRadius, cornerRadius, Color.WHITE));
        LayoutParams feedbackParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        feedbackParams.leftMargin = feedbackParams.rightMargin = DimenUtil.dpToPx(12);
        addView(feedbackView, feedbackParams);
        // 根据应用全部和对比按钮的显示状态调整间距
        tailLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                boolean applyAllHide = applyAllView.getVisibility() == GONE;
                boolean contrastHide = compareView.getVisibility() == GONE;
                int width = right - left;
                if (width > DimenUtil.dpToPx(10)) {
                    layerLayout.rightMargin = width - DimenUtil.dpToPx(10);
                    layerView.refreshAdapter();
                }
                // With both buttons gone, the shadow is hidden and the margin from the step above
                // is cleared back to 0.
                if (applyAllHide && contrastHide) {
                    shadow.setVisibility(GONE);
                    layerLayout.rightMargin = 0;
                    layerView.refreshAdapter();
                } else {
                    shadow.setVisibility(VISIBLE);
                    // With one button showing, spacing moves from child margins to container
                    // padding: 11 dp per side when only compare shows, 14 dp when only apply-all
                    // shows.
                    if (applyAllHide || contrastHide) {
                        applyLayoutParams.rightMargin = applyLayoutParams.leftMargin = 0;
                        compareLayoutParams.rightMargin = compareLayoutParams.leftMargin = 0;
                        if (applyAllHide) {
                            applyAllViewContainer.setPadding(DimenUtil.dpToPx(11), 0, DimenUtil.dpToPx(11), 0);
                        } else {
                            applyAllViewContainer.setPadding(DimenUtil.dpToPx(14), 0, DimenUtil.dpToPx(14), 0);
                        }
                    } else {
                        // With both showing, padding is cleared and margins give 14 dp before
                        // apply-all, 11 dp between the two buttons and 11 dp after compare.
                        applyAllViewContainer.setPadding(0, 0, 0, 0);
                        applyLayoutParams.leftMargin = DimenUtil.dpToPx(14);
                        applyLayoutParams.rightMargin = DimenUtil.dpToPx(11);
                        compareLayoutParams.leftMargin = 0;
                        compareLayoutParams.rightMargin = DimenUtil.dpToPx(11);
                    }
                    applyAllViewContainer.invalidate();
                }
            }
        });
        // Toggles apply-all for the selected filter. It stops silently when that filter has no
        // edit info, and stops with a toast in privacy mode when the edit info is not compressed.
        // Otherwise it writes the new state to ApplyAllLiveData, logs a stat if there is a current
        // page, and posts a filter-applied event only when switching on.
        applyAllView.setOnClickListener(v -> {
            FilterInfo2 config = filterList.getSelectConfig();
            CyleRioInfo editInfo = editViewModel.getEditContext().getContextConfig().findEditInfo(config.getType());
            if (editInfo == null) {
                return;
            }
            if (editContext.isPrivacyMode() && !editInfo.isCompressed()) {
                editViewModel.getToastEvent().setEvent(ResourceUtil.getString(R.string.camera_doc_scan_privacy_mode_not_available_tips));
                return;
            }
            boolean newStatus = !applyAllView.isSelected();
            editViewModel.getApplyAllLiveData().setValue(newStatus);
            PagePreviewViewModel<PaperPageModel> currentModel = editViewModel.getCurrentPageViewModel();
            if (currentModel != null) {
                HashMap<String, String> map = editContext.getStatParams();
                map.put("filter_type", String.valueOf(config.getType()));
                EditStatHelper.addSourceId(map, currentModel.getPageModel());
                map.put("selected", newStatus ? "1" : "0");
                StatAgent.trackEventWithMap(EditStatHelper.filterApplyAll, map);

                if (newStatus) {
                    // IndexRange is built from the type alone here, unlike the single-page clicks
                    // that pass a second argument of 0.
                    editViewModel.getFilterAppliedEvent().postEvent(new IndexRange(config.getType()));
                }
            }
        });

        layerView.setListener(new FilterSelectPanelLayerListener(this));
        // In the main list, a selection only moves the group tab. A click goes through
        // selectFilter, which also syncs the recently list, and then asks the view model to apply
        // the filter.
        filterList.setListener(new FilterActionListener() {

            @Override
            public void onFilterSelected(FilterInfo2 info) {
                FilterSelectPanel.this.layerView.onFilterChanged(info);
            }

            @Override
            public void onFilterClick(FilterInfo2 info) {
                selectFilter(info);
                editViewModel.getFilterAppliedEvent().postEvent(new IndexRange(info.getType(), 0));
            }

            @Override
            public void onDisabledFilterClick(FilterInfo2 info, String tips) {
                editViewModel.getToastEvent().setEvent(tips);
            }
        });
        // A click in the recently list syncs the group tab and main list and applies the filter;
        // selection callbacks from this list are ignored.
        recentlyUsedList.setListener(new FilterActionListener() {

            @Override
            public void onFilterSelected(FilterInfo2 info) {
            }

            @Override
            public void onFilterClick(FilterInfo2 filter) {
                layerView.onFilterSelected(filter);
                filterList.selectConfig(filter, false, false, true);
                editViewModel.getFilterAppliedEvent().postEvent(new IndexRange(filter.getType(), 0));
            }

            @Override
            public void onDisabledFilterClick(FilterInfo2 info, String tips) {
                FilterSelectPanel.this.editViewModel.getToastEvent().setEvent(tips);
            }
        });
        // Sets the starting highlight from the current value, because the highlight observer is
        // only attached later in initEvent.
        filterList.setHighlightEnabled(viewModel.getFilterHighlightLiveData().getValue() == Boolean.TRUE);
    }

    // 供分组选择监听回调
    public static void notifyLayerSelected(FilterSelectPanel panel, FilterSelectLayerView.FilterGroup group) {
        panel.onLayerSelected(group);
    }

    /**
     * Does nothing when the style is unchanged. RECENTLY makes the main list INVISIBLE and
     * releases its resources, and turns off group highlighting. FILTER shows the main list again,
     * shows the group row only if groups exist, and hides the recently strip.
     */
    private void setEditStyle(EditStyle style) {
        if (editStyle == style) return;
        editStyle = style;
        switch (style) {
            case RECENTLY:
                recentlyItemView.setSelectedState(true);
                recentlyItemView.setVisibility(VISIBLE);
                filterList.setVisibility(INVISIBLE);
                recentlyUsedList.setVisibility(VISIBLE);
                filterList.releaseResources();
                layerView.setHighlightEnabled(false);
                break;
            case FILTER:
            default:
                filterList.setVisibility(VISIBLE);
                layerView.setHighlightEnabled(true);
                if (layerView.hasGroups()) {
                    layerView.setVisibility(VISIBLE);
                }
                recentlyUsedList.setVisibility(GONE);
                recentlyItemView.setSelectedState(false);
                break;
        }
    }

    enum Style {EDIT, FEEDBACK}

    enum EditStyle {FILTER, RECENTLY}

    private Style style = Style.EDIT;

    private EditStyle editStyle = EditStyle.FILTER;

    /**
     * Hiding the container as INVISIBLE instead of GONE keeps it measured, so the MATCH_PARENT
     * feedback card fills the same height.
     */
    private void setStyle(Style style) {
        if (style == this.style) return;
        this.style = style;
        View editView = filterContainer;
        switch (style) {
            case EDIT:
                feedbackView.setVisibility(GONE);
                editView.setVisibility(VISIBLE);
                break;
            case FEEDBACK:
                feedbackView.setVisibility(VISIBLE);
                editView.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Any group click leaves the recently strip first. The list scrolls to the group's first
     * filter and the group tab is selected. An empty group, or a first filter with no edit info,
     * stops after the style switch.
     */
    private void onLayerSelected(FilterSelectLayerView.FilterGroup group) {
        setEditStyle(EditStyle.FILTER);
        if (!group.configs.isEmpty()) {
            FilterInfo2 filter = group.configs.get(0);
            CyleRioInfo info = editContext.getContextConfig().findEditInfo(filter.getType());
            if (info == null)
                return;
            filterList.scrollToConfig(filter, true, true, false);
            layerView.selectGroup(group);
        }
    }

    /**
     * Also publishes the result to RecentlyEntryVisibleLiveData so other views can follow the
     * tab's visibility.
     */
    private void updateRecentlyItemVisibility() {
        // 开启最近使用且有分组和最近使用数据时才显示入口
        if (recentlyUsedEnabled && layerView.hasGroups() && recentlyUsedList.getData() != null && !recentlyUsedList.getData().isEmpty()) {
            recentlyItemView.setVisibility(VISIBLE);
            editViewModel.getRecentlyEntryVisibleLiveData().setValue(true);
        } else {
            recentlyItemView.setVisibility(GONE);
            editViewModel.getRecentlyEntryVisibleLiveData().setValue(false);
        }
    }

    public void resetFilterList() {
    }

    /**
     * Every observer here is tied to the edit context's lifecycle owner and is removed with it.
     * The panel starts invisible, and PanelVisibleLiveData then shows it only for TRUE, treating
     * false and null as hidden.
     */
    public void initEvent() {
        editViewModel.getFilterHighlightLiveData().observe(editContext.getLifecycleOwner(), filterSwitchObserver);
        editViewModel.getFilterItemRefreshEvent().observeEvent(editContext.getLifecycleOwner(), layerIndexObserver);
        editViewModel.getRecentlyUsedFiltersLiveData().observe(editContext.getLifecycleOwner(), this::onRecentlyUsedChanged);
        setFilterChangeListener(new FilterChangeListener() {
        });
        editViewModel.getApplyAllLiveData().observe(editContext.getLifecycleOwner(), this::setApplyAllFilterSelected);
        editViewModel.getPanelVisibleLiveData().observe(editContext.getLifecycleOwner(), it -> {
            if (it == Boolean.TRUE) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(INVISIBLE);
            }
        });
        editViewModel.getFilterInfoLiveData().observe(editContext.getLifecycleOwner(), new FilterSelectPanelObserver(this));
        setVisibility(INVISIBLE);
    }

    /**
     * Apply-all is shown only when childCount is above 1; 0 or 1 hides it.
     */
    public void updateApplyAllVisibility(int childCount) {
        View applyView = applyAllView;
        if (childCount > 1) {
            applyView.setVisibility(VISIBLE);
        } else {
            applyView.setVisibility(GONE);
        }
    }

    /**
     * Called from the ApplyAllLiveData observer. It changes only the button's look, not the stored
     * state.
     */
    public void setApplyAllFilterSelected(boolean selected) {
        applyAllView.setApplyAllFilterSelected(selected);
    }

    /**
     * 设置是否可编辑
     */
    public void setEditable(boolean isEditable) {
        // Apply-all is locked only by its clickability; the other views handle the flag
        // themselves.
        filterList.setEditable(isEditable);
        layerView.setEditable(isEditable);
        applyAllView.setClickable(isEditable);
        recentlyUsedList.setEditable(isEditable);
    }

    public void setFilterChangeListener(FilterChangeListener listener) {
        this.filterChangeListener = listener;
    }

    public void setPurchaseDialogHelper(CameraSVIPHelper helper) {
    }

    /**
     * update to the new source;
     */
    public void setImageSource(PagePreviewViewModelBase<PaperPageModel> viewModel) {
        // Passing the current source again is a no-op. Otherwise the old source's observers are
        // removed before the field is replaced, and the style follows the new source's type: a
        // preview page shows EDIT, an add-more page shows FEEDBACK, and any other type leaves the
        // style unchanged and only logs.
        if (imageSource == viewModel) {
            return;
        }
        if (imageSource != null) {
            stopObservingSource();
        }
        compareView.bindSource(viewModel);
        imageSource = viewModel;
        observeSource();
        if (imageSource instanceof PagePreviewViewModel) {
            setStyle(Style.EDIT);
        } else if (imageSource instanceof AddMorePage) {
            setStyle(Style.FEEDBACK);
        } else {
            Logger.d();
        }
    }

    /**
     * The source observers are registered with observeForever and are not lifecycle-aware, so they
     * are added again whenever the view returns to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (imageSource != null) {
            observeSource();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imageSource != null) {
            stopObservingSource();
        }
    }

    /**
     * Each call here must be matched by stopObservingSource on the same source. editableObserver
     * is added for every source; the image and index observers are added only for
     * PagePreviewViewModel.
     */
    private void observeSource() {
        imageSource.getInteractiveLiveData().observeForever(editableObserver);
        if (imageSource instanceof PagePreviewViewModel) {
            ((PagePreviewViewModel<PaperPageModel>) imageSource).getPreviewImageLiveData().observeForever(resultObserver);
            ((PagePreviewViewModel<PaperPageModel>) imageSource).getSelectedIndexLiveData().observeForever(filterIndexObserver);
        }
    }

    private void stopObservingSource() {
        imageSource.getInteractiveLiveData().removeObserver(editableObserver);
        if (imageSource instanceof PagePreviewViewModel) {
            ((PagePreviewViewModel<PaperPageModel>) imageSource).getPreviewImageLiveData().removeObserver(resultObserver);
            ((PagePreviewViewModel<PaperPageModel>) imageSource).getSelectedIndexLiveData().removeObserver(filterIndexObserver);
        }
    }

    /**
     * Groups are built before anything reads hasGroups. When groups exist, selectedIndex must be a
     * valid index into filters, because it is used to pick the tab to select. The recently tab is
     * re-evaluated afterwards, since its visibility depends on the new groups.
     */
    public void setFilterData(List<FilterInfo2> filters, final int selectedIndex) {
        layerView.buildGroups(filters);
        filterList.setConfigs(filters, selectedIndex);
        if (layerView.hasGroups()) {
            FilterInfo2 selectFilter = filters.get(selectedIndex);
            layerView.onFilterSelected(selectFilter);
            layerView.setVisibility(VISIBLE);
        } else {
            layerView.setVisibility(INVISIBLE);
        }
        updateRecentlyItemVisibility();
        filterList.setHighlightEnabled(editViewModel.getFilterHighlightLiveData().getValue() == Boolean.TRUE);
    }

    /**
     * A null or empty list keeps the recently strip's previous data and only switches the panel
     * back to the FILTER style.
     */
    public void onRecentlyUsedChanged(List<FilterInfo2> filters) {
        if (filters != null && !filters.isEmpty()) {
            recentlyUsedList.setFilters(filters);
            updateRecentlyItemVisibility();
        } else {
            setEditStyle(EditStyle.FILTER);
        }
    }

    /**
     * Keeps the main list, the recently list and the group tab pointed at the same filter.
     */
    public void selectFilter(FilterInfo2 filter) {
        filterList.selectConfig(filter, true, true, true);
        recentlyUsedList.selectFilter(filter);
        layerView.onFilterSelected(filter);
    }

    public interface FilterChangeListener {
    }

    /**
     * A centered row with a 20 dp icon and bold 12 sp text. Its click handler is set by the
     * panel's constructor.
     */
    private static class FeedbackView extends FrameLayout {

        public FeedbackView(Context context) {
            super(context);
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            ImageView imageView = new ImageView(context);
            Drawable image = ResourceUtil.getDrawable("edit_window_user_feedback.png");
            imageView.setImageDrawable(image);
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
            imgLayoutParams.topMargin = DimenUtil.dpToPx(1);
            imgLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            container.addView(imageView, imgLayoutParams);
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            textLayoutParams.leftMargin = DimenUtil.dpToPx(6);
            TextView textView = new TextView(context);
            textView.setText(ResourceUtil.getString(R.string.FilterSelectPanel_ff038c4e));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            // Black at alpha 0xDE, about 87% opaque.
            textView.setTextColor(Color.parseColor("#DE000000"));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            container.addView(textView, textLayoutParams);

            LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            containerLayoutParams.gravity = Gravity.CENTER;
            addView(container, containerLayoutParams);
        }
    }
}
