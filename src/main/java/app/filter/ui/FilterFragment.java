/*
 * Shows a horizontal list of filter assets grouped under tab names and keeps a tab strip in step
 * with it, so picking a filter applies it, downloads it first, or clears it, with a seek bar
 * setting its strength. initPresenter hands templates to setFilterTemplates, whose
 * FilterAssetLoadCallback fills the tab names, the flat asset list and two lookup maps. Both
 * adapters hold those lists by reference and only need a notify. Downloads run through
 * setSelectedIndex (start), setLevel (finish) and setCategory (failure), with manualApply deciding
 * which finished item is applied. mode is read from the arguments only in getLayoutId, so that
 * must run before initViews and initPresenter.
 */
package app.filter.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import mvp.BasePresenterFragment;
import callback.EditCallback;
import app.editor.filter.FilterCallback;
import app.editor.filter.FilterParam;
import app.tortarel.EditorReport;

import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.base.utils.AppContext;
import com.veltatix.base.utils.AssetImageLoader;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.common.asset.AssetsManager;
import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.editor.common.view.colorpick.GridSpacingDecoration;
import com.veltatix.editor.filter.bean.FilterTemplateData;
import com.veltatix.editor.filter.presenter.FilterPresenter;
import com.veltatix.editor.view.OperationLayout;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterFragment extends BasePresenterFragment<FilterPresenter> implements FilterCallback, View.OnClickListener
{

    /**
     * Holds the seek bar and the undo, redo and contrast controls; its visibility also decides how
     * handleOperationTouch answers.
     */
    private OperationLayout operationLayout;

    /**
     * One flat horizontal list of every asset from every tab, in template order.
     */
    RecyclerView rvList;
    private RecyclerView tabList;
    private TabAdapter tabAdapter;
    private TextView titleView;
    private FilterAdapter filterAdapter;
    private View clearView;
    /**
     * Adapter position of the last applied filter, or -1 after a clear; applyFilter compares
     * against it to decide whether to reset the strength.
     */
    private int currentSelectedPosition = -1;
    /**
     * Asset whose package id is reported as filter_id on confirm; set to null by the clear button.
     */
    private AssetInfo selectedAssetInfo = null;
    /**
     * Gets onCancel and onConfirm from the back and confirm buttons; may be null, and each call
     * site checks.
     */
    FilterEditListener listener;
    /** Told of intensity changes of the seek bar; none is set by default. */
    IntensityListener intensityListener;
    /**
     * Reused for every tab tap, so only one tab-driven smooth scroll target is active at a time.
     */
    private LinearSmoothScroller scroller;
    /**
     * Stored by setFilterParam and read only when templates finish loading, to restore strength
     * and selection; if it is null, the seek bar stays hidden.
     */
    private FilterParam filterState;
    /**
     * Same list instance the TabAdapter renders; it is cleared and refilled when templates load.
     */
    List<String> tabNameList = new ArrayList<>(2);
    /**
     * Same list instance the FilterAdapter renders; templates are appended to it in order.
     */
    private List<AssetInfo> assetInfoList = new ArrayList<>();
    /**
     * Maps the index of each tab's first asset to the tab name. For example, a tab A with 3 assets
     * followed by a tab B with 2 gives {0:A, 3:B}.
     */
    private Map<Integer, String> allFilterPosition2TabName = new HashMap<>();
    /**
     * Maps a tab name to its index in tabNameList, for example {A:0, B:1}; if two tabs share a
     * name, the later index wins.
     */
    private Map<String, Integer> allFilterTab2Position = new HashMap<>();
    /**
     * Position of the last tapped item, or -1. A download finishing at this index is applied
     * automatically; other finishes only update their cell.
     */
    private int manualApply = -1;
    /**
     * Kept so tab taps can start the shared smooth scroller on the filter list.
     */
    LinearLayoutManager layoutManager;
    /**
     * Reused by every touch check so no Rect is allocated per event.
     */
    private final Rect hitRect = new Rect();

    /**
     * Puts the mode into the arguments bundle so getLayoutId can read it back when the fragment is
     * created or recreated.
     */
    public static FilterFragment newInstance(int mode) {
        FilterFragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }
    // Page mode from the "mode" argument: 2 and 3 use the splice layouts, anything else the default one
    private int mode = 1;
    /**
     * Set true when a tab is tapped, so onScrolled does not overwrite the tapped tab while the
     * list scrolls to it.
     */
    boolean isSmoothScroll;
    @Override
    protected int getLayoutId() {
        // With no arguments, mode keeps its value of 1 and the default layout is used.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt("mode");
        }
        if (mode == 2) {
            return R.layout.view_filter_list_splice_no_confirm;
        } else if (mode == 3) {
            return R.layout.view_filter_list_splice;
        } else {
            return R.layout.view_filter_list;
        }
    }

    @Override
    protected void initPresenter() {
        // Cache mode is off only in mode 2; the clear button and the presenter later branch on it.
        presenter.setCacheMode(mode != 2);
        presenter.setEditorType("filter");
        presenter.commitAndRefresh();
        presenter.showFilterInfo();
        List<FilterTemplateData> filterTemplates = EditorBridgeManager.getInstance().getFilterTemplates();
        // Templates reach setFilterTemplates through the presenter's view, which starts the
        // asynchronous asset load.
        FilterCallback callback = (FilterCallback) presenter.getView();
        callback.setFilterTemplates(filterTemplates);
        presenter.refreshState();
        // Starts at full strength, matching the 100 that applyFilter uses for a newly picked
        // filter.
        operationLayout.setSeekBarProgress(100);
    }

    public void resetPresenter() {
        presenter.refreshState();
    }

    @Override
    protected void initViews(View rootView) {

        operationLayout = rootView.findViewById(R.id.ll_operation_layout);
        titleView = rootView.findViewById(R.id.tv_title);
        operationLayout.setEditorType("filter");
        operationLayout.setIsInnerEdit(mode != 2);
        // Hidden until a filter is restored, applied or set through setFloatParam or setAsset.
        operationLayout.setSeekBarVisible(false);

        // Only mode 2 forces the operation layout visible at once; in other modes it appears when
        // undo or redo becomes possible or state is restored.
        if (mode == 2) {
            operationLayout.setVisibility(View.VISIBLE);
        }

        rvList = rootView.findViewById(R.id.rv_list);
        tabList = rootView.findViewById(R.id.tab_list);
        clearView = rootView.findViewById(R.id.iv_clear);

        // Alpha 0.3 on the clear button means no filter is selected and 1.0 means one is; every
        // selection path keeps to this rule.
        clearView.setAlpha(0.3f);
        filterAdapter = new FilterAdapter();
        rvList.setAdapter(filterAdapter);
        // The adapter shares assetInfoList itself, so items appended later appear after a notify
        // without calling setAssets again.
        filterAdapter.setAssets(assetInfoList);
        layoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false
        );
        rvList.setLayoutManager(layoutManager);


        // Each filter cell gets 2dp of horizontal and 8dp of vertical spacing; tab cells below get
        // 19.5dp and 18dp.
        int rvHorizontal = DensityUtils.dpToPx(2.0f);
        int rvVertical = DensityUtils.dpToPx(8.0f);
        rvList.addItemDecoration(new GridSpacingDecoration(rvHorizontal, rvHorizontal, rvVertical, rvVertical));

        tabList.setLayoutManager(new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false));
        int tabHorizontal = DensityUtils.dpToPx(19.5f);
        int tabVertical = DensityUtils.dpToPx(18.0f);
        tabList.addItemDecoration(new GridSpacingDecoration(tabHorizontal, tabHorizontal, tabVertical, tabVertical));

        // Init Tab data
        tabList.setAdapter(filterAdapter);
        tabAdapter = new TabAdapter();
        tabAdapter.setTabNames(tabNameList);
        tabList.setAdapter(tabAdapter);

        View btnBack = rootView.findViewById(R.id.iv_back);
        // Not every layout has back and confirm buttons, so each is wired only if found.
        if (btnBack != null)
            btnBack.setOnClickListener(this);

        View btnConfirm = rootView.findViewById(R.id.iv_complete);
        if (btnConfirm != null)
            btnConfirm.setOnClickListener(this);

        clearView.setOnClickListener(this);

        // SNAP_TO_START puts the first asset of a tapped tab at the left edge of the list.
        scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            // Returns milliseconds per pixel: 200 divided by dpi is about 200 ms per inch, so at
            // 400 dpi a 1000 px scroll takes 500 ms.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                //Specify the slide speed
                return 200f / (float) displayMetrics.densityDpi;
            }
        };

        filterAdapter.setItemListener(new FilterCallbackImpl(this));
        tabAdapter.setTabListener(new FilterPanelSink(this));

        // Keeps the tab strip in step with manual scrolling of the filter list.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSmoothScroll){
                    return;
                }
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // Only tab-start indexes are keys, so the tab changes only when a tab's first
                    // asset becomes the first visible item. With {0:A, 3:B}, item 3 first selects
                    // B, while item 4 first changes nothing.
                    String filterName = allFilterPosition2TabName.get(firstVisibleItem);
                    // Tabs with an empty name are skipped here, so scrolling never selects them.
                    if (!TextUtils.isEmpty(filterName)) {
                        Integer currentHotVisibleTab = allFilterTab2Position.get(filterName);
                        if (currentHotVisibleTab != null) {
                            tabList.scrollToPosition(currentHotVisibleTab);
                            tabAdapter.setSelectedPosition(currentHotVisibleTab);
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        rvList.setOnScrollListener(scrollListener);
        // The seek bar and operation events go to helper objects that hold this fragment.
        operationLayout.setOnSeekBarChangeListener(new FilterSeekBarListener(this));
        operationLayout.setOperationEvent(new FilterOperationListener(this));
    }

    @Override
    protected void onFirstShow() {

    }

    @Override
    public void setFilterTemplates(List<FilterTemplateData> templates) {
        FilterAssetLoadCallback callback = new FilterAssetLoadCallback(this);
        AssetsManager.getInstance().loadFilterTemplates(templates, 1, callback);
    }

    /**
     * Holds the fragment and, on success, rebuilds the tab names and maps, appends assets,
     * notifies both adapters, then restores any saved filter state.
     */
    static class FilterAssetLoadCallback implements AssetsManager.ResultCallback {
        FilterFragment fragment;

        FilterAssetLoadCallback(FilterFragment f) {
            this.fragment = f;
        }

        @Override
        public void onSuccess(Object data) {
            // The result is expected to be the list of FilterTemplateData; a null list leaves
            // everything unchanged except the cleared tab names.
            List<FilterTemplateData> templates = (List<FilterTemplateData>) data;
            fragment.tabNameList.clear();
            int tabIndex = 0;
            if (templates != null) {
                for (FilterTemplateData template : templates) {
                    String tabName = template.getTemplateName();
                    // A null or empty template name becomes "", so it still takes a tab slot and
                    // map keys.
                    if (TextUtils.isEmpty(tabName)) {
                        tabName = "";
                    }
                    fragment.tabNameList.add(tabName);
                    // The key is the asset count before this template's assets are added, which is
                    // the index of its first asset. A template with no assets shares that key with
                    // the next template, which overwrites it.
                    fragment.allFilterPosition2TabName.put(fragment.assetInfoList.size(), tabName);
                    fragment.allFilterTab2Position.put(tabName, tabIndex);
                    tabIndex++;

                    // Finally, the merged asset info
                    List<AssetInfo> assets = template.assetsData;
                    if (assets != null && !assets.isEmpty()) {
                        fragment.assetInfoList.addAll(template.assetsData);
                    }
                }
                // Notifies once after every template is merged, so each adapter rebinds a single
                // time.
                fragment.filterAdapter.notifyDataSetChanged();
                fragment.tabAdapter.notifyDataSetChanged();
                fragment.tabList.smoothScrollToPosition(0);
                if (fragment.filterState != null) {
                    fragment.operationLayout.setSeekBarVisible(true);
                    fragment.operationLayout.setVisibility(View.VISIBLE);
                    // Stored strength runs from 0 to 1 and the seek bar from 0 to 100; for
                    // example, 0.75 becomes 75.
                    fragment.operationLayout.setSeekBarProgress((int) (fragment.filterState.strength * 100f));
                    // The saved label is matched against asset package ids. If nothing matches,
                    // the previous selection is kept, which is -1 on first load.
                    fragment.filterAdapter.selectByPackageId(fragment.filterState.label);
                    AssetInfo selectedAsset = fragment.filterAdapter.getSelectedAsset();
                    if (selectedAsset != null) {
                        fragment.clearView.setAlpha(1.0f);
                        fragment.presenter.setSvip(selectedAsset.isSVip());
                        if (fragment.titleView != null) {
                            fragment.titleView.setText(selectedAsset.getName());
                        }
                    } else {
                        fragment.clearView.setAlpha(0.3f);
                        if (fragment.titleView != null) {
                            fragment.titleView.setText(fragment.getResources().getString(R.string.main_menu_filter));
                        }
                    }
                } else {
                    fragment.operationLayout.setSeekBarVisible(false);
                }
            }
        }
    }

    /**
     * Items that still need an update are downloaded, and the others are applied and selected at
     * once. manualApply is set in both branches, so a later download finish for this index also
     * applies it.
     */
    public static void onFilterItemClick(FilterFragment fragment, AssetInfo info, int position) {
        AssetInfo item = fragment.assetInfoList.get(position);
        if (item.needUpdate()) {
            fragment.presenter.downloadAsset(item, position);
        } else {
            fragment.applyFilter(fragment.filterAdapter.getAsset(position), position);
            fragment.filterAdapter.setSelectedPosition(position);
            fragment.clearView.setAlpha(1.0f);
            if (fragment.titleView != null) {
                fragment.titleView.setText(info.getName());
            }
        }
        fragment.manualApply = position;
    }

    /**
     * Uses the same mode-to-flag mapping as applyFilter; mode 1 reports nothing.
     */
    static void reportSelectionFlags(FilterFragment fragment) {
        int mode = fragment.mode;
        if (mode == 2) {
            EditorReport.selectionFlags(EditorReport.ALL_FLAG);
        } else if (mode == 3) {
            EditorReport.selectionFlags(EditorReport.PART_FLAG);
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        AssetInfo assetInfo = filterAdapter.getAsset(index);
        if (assetInfo != null) {
            assetInfo.setDownloadState(4);
        }
        filterAdapter.notifyItemChanged(index, "download_start");
    }

    /**
     * A newly picked position resets the strength to 100, or 1.0. Re-picking the same position
     * keeps the seek bar's value, so 40 becomes 0.4. The flags are then reported by mode.
     */
    public void applyFilter(AssetInfo item, int index) {
        float progress;
        if (currentSelectedPosition != index) {
            progress = 100;
            operationLayout.setSeekBarProgress((int) progress);
            progress /= 100f;
        } else {
            progress = operationLayout.getSeekProgress() / 100f;
        }
        presenter.applyFilter(item, index, progress);
        currentSelectedPosition = index;
        selectedAssetInfo = item;
        if (mode == 2) {
            EditorReport.selectionFlags(EditorReport.ALL_FLAG);
        } else if (mode == 3) {
            EditorReport.selectionFlags(EditorReport.PART_FLAG);
        }
    }

    @Override
    public void setLevel(int index) {
        // Download callbacks can arrive after the fragment is detached; the isAdded check stops
        // view work then.
        if (!isAdded()) {
            return;
        }

        AssetInfo assetInfo = filterAdapter.getAsset(index);
        if (assetInfo != null) {
            // Marks the asset as state 2 and updates the title only when this is the item the user
            // tapped.
            assetInfo.setDownloadState(2);
            if (index == manualApply) {
                if (titleView != null) {
                    titleView.setText(assetInfo.getName());
                }
            }
        }

        // isHadDownloaded is set so a later full bind hides the download icon as well.
        filterAdapter.getAsset(index).setHadDownloaded(true);
        filterAdapter.notifyItemChanged(index, "download_finish");
        if (index == manualApply) {
            applyFilter(filterAdapter.getAsset(index), index);
            filterAdapter.setSelectedPosition(index);
            clearView.setAlpha(1.0f);
            // Cleared after the applied completion, so a second finish for the same index does
            // not re-apply the filter.
            manualApply = -1;
        }
    }

    @Override
    public void setCategory(int index) {
        if (!isAdded()) {
            return;
        }

        AssetInfo assetInfo = filterAdapter.getAsset(index);
        if (assetInfo != null) {
            assetInfo.setDownloadState(3);
        }
        filterAdapter.notifyItemChanged(index, "download_failed");

        EditorBridgeManager.getInstance().showToast(AppContext.getApp().getString(R.string.edit_error_download_net_error));
    }

    @Override
    public void setFilterParam(FilterParam param) {
        // Only stored here; it takes effect when FilterAssetLoadCallback finishes loading
        // templates.
        filterState = param;
    }

    @Override
    public void setFloatParam(String label, float strength) {
        if (!TextUtils.isEmpty(label)) {
            operationLayout.setSeekBarVisible(true);
            operationLayout.setSeekBarProgress((int) (strength * 100f));
        } else {
            operationLayout.setSeekBarVisible(false);
        }
        if (filterAdapter != null) {
            filterAdapter.selectByPackageId(label);
            final AssetInfo currentAsset = filterAdapter.getSelectedAsset();
            presenter.setSvip(currentAsset != null && currentAsset.isSVip());
            clearView.setAlpha(currentAsset != null ? 1.0f : 0.3f);
        }
    }

    @Override
    public void updateUndoRedo(boolean undoEnable, boolean redoEnable) {
        if (undoEnable || redoEnable) {
            operationLayout.setVisibility(View.VISIBLE);
        }
        operationLayout.setUndoEnable(undoEnable);
        operationLayout.setRedoEnable(redoEnable);
        operationLayout.setContrastVisible(undoEnable || redoEnable);
    }

    /**
     * Returns false with no layout and true while the layout is INVISIBLE. A GONE or VISIBLE
     * layout falls through to the hit test, where the event position must lie in the layout's
     * parent coordinates and on one of its buttons.
     */
    public boolean handleOperationTouch(MotionEvent event) {
        if (operationLayout == null) {
            return false;
        }
        if (operationLayout.getVisibility() == View.INVISIBLE) {
            return true;
        }
        operationLayout.getHitRect(hitRect);
        return hitRect.contains((int) event.getX(), (int) event.getY()) && operationLayout.isTouchInsideButtons(event);
    }

    public void clearRecord() {
        presenter.saveRecord(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            presenter.cacheProject(false);
            if (listener != null) {
                listener.onCancel();
            }
            EditorReport.reportClick("filter", "cancel");
        } else if (v.getId() == R.id.iv_complete) {
            // With an SVIP filter selected and the bridge not ready, confirm only resets the
            // bridge; nothing is cached, no callback fires and nothing is reported.
            if (presenter.isSvip() && !EditorBridgeManager.getInstance().isReady()) {
                EditorBridgeManager.getInstance().reset();
                return;
            }
            presenter.cacheProject(true);
            if (listener != null) {
                listener.onConfirm();
            }
            HashMap<String, String> params = new HashMap<>();
            // The category comes from the selected tab; no selection (-1) or an out-of-range index
            // leaves it "".
            final int tabPosition = tabAdapter.getSelectedPosition();
            final String name = tabPosition >= 0 && tabPosition < tabNameList.size() ? tabNameList.get(tabPosition) : null;
            String category = "";
            if (name != null) {
                // Only these fixed tab names map to English category labels; any other name
                // reports an empty filter_type.
                if (name.equals("\u4eba\u50cf")) {
                    category = "portrait";
                } else if (name.equals("\u98ce\u666f")) {
                    category = "landscape";
                } else if (name.equals("\u7f8e\u98df")) {
                    category = "delicacy";
                } else if (name.equals("\u80f6\u7247")) {
                    category = "film";
                } else if (name.equals("\u7535\u5f71")) {
                    category = "movie";
                }
            }
            params.put("filter_type", category);
            // filter_id is sent only if a filter was applied since the last clear.
            if (selectedAssetInfo != null) {
                params.put("filter_id", selectedAssetInfo.getPackageId());
            }
            params.put("filter_source", "cloud");
            String pageId = EditorReport.getPageName();
            final String eventId = EditorReport.buildEventName(".filter.save");
            EditorBridgeManager.getInstance().trackClick(pageId, eventId, "filter_save", params);
            EditorReport.reportClick("filter", "confirm");
        } else if (v.getId() == R.id.iv_clear) {
            // Removes the filter through the presenter and resets local state, so the next tap on
            // any item starts again at full strength.
            presenter.applyFilter(null, 0, 0f);
            currentSelectedPosition = -1;
            selectedAssetInfo = null;
            filterAdapter.setSelectedPosition(-1);
            clearView.setAlpha(0.3f);
            // Cache mode reports a plain original click; mode 2, where cache mode is off, reports
            // a withdraw event with its own parameters.
            if (presenter.isCacheMode()) {
                EditorReport.reportClick("filter", "original");
            } else {
                HashMap<String, String> clickParams = new HashMap<>();
                clickParams.put("editor_type", "filter");
                clickParams.put("button_type", "original");
                String pageIdNoCache = EditorReport.getPageName();
                String clickEventIdNoCache = EditorReport.buildEventName(".withdraw.click");
                EditorBridgeManager.getInstance().trackClick(pageIdNoCache, clickEventIdNoCache, "withdraw_click", clickParams);
            }
        }
    }

    @Override
    public void setAsset(AssetInfo assetInfo) {

        // Always clears the saved record first; the seek bar is then shown only when an asset is
        // given.
        presenter.saveRecord(null);
        if (assetInfo != null) {
            operationLayout.setSeekBarVisible(true);
        } else {
            operationLayout.setSeekBarVisible(false);
        }
    }

    /**
     * These interfaces have no methods; the adapters cast their listeners to the concrete classes
     * to reach the fragment.
     */
    interface TabListener {}

    interface FilterItemListener {}

    interface IntensityListener {}

    /**
     * Draws the tab names, with the selected tab at full opacity and the others at 0.6.
     */
    private static class TabAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private List<String> tabNames;
        private int selectedPosition = -1;
        private TabListener listener;

        public TabAdapter() {

        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View tabView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_filter, null);
            tabView.setOnClickListener(view -> {
                // The tab's position comes from the tag set in onBindViewHolder.
                int index = (int) view.getTag();
                setSelectedPosition(index);
                if (listener != null) {
                    String name = tabNames.get(index);
                    // The tab listener must be a FilterPanelSink, because its panel field is the
                    // only route back to the fragment.
                    FilterPanelSink sink = (FilterPanelSink) listener;
                    FilterFragment fragment = sink.panel;
                    fragment.isSmoothScroll = true;
                    // Scroll the filter list to the first item of the chosen tab
                    for (Map.Entry<Integer, String> entry : fragment.allFilterPosition2TabName.entrySet()) {
                        Integer position = entry.getKey();
                        String value = entry.getValue();
                        if (value != null && TextUtils.equals(value, name)) {
                            fragment.scroller.setTargetPosition(position);
                            fragment.layoutManager.startSmoothScroll(fragment.scroller);
                            break;
                        }
                    }
                    fragment.rvList.addOnScrollListener(new ScrollIdleListener(sink));
                }
            });
            return new TabViewHolder(tabView);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            TabViewHolder tabViewHolder = (TabViewHolder) holder;
            // The click handler reads this tag to find the tab's position.
            holder.itemView.setTag(position);
            String name = tabNames.get(position);
            tabViewHolder.tabName.setText(name);
            boolean isSelected = selectedPosition == position;
            float aplha = isSelected ? 1.0f : 0.6f;
            tabViewHolder.tabName.setAlpha(aplha);
            tabViewHolder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return tabNames == null ? 0 : tabNames.size();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setTabNames(List<String> tabNames) {
            this.tabNames = tabNames;
        }

        public void setTabListener(TabListener listener) {
            this.listener = listener;
        }

        /**
         * Rebinds the old and then the new position so only those two cells redraw their alpha.
         */
        public void setSelectedPosition(int position) {
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(position);
        }

        class TabViewHolder extends BaseViewHolder {
            public final TextView tabName;

            public TabViewHolder(View view) {
                super(view);
                tabName = view.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Binds asset cells and updates download state through string payloads, so a state change does
     * not reload the cover.
     */
    private static class FilterAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        private List<AssetInfo> assets;
        private int selectedIndex = -1;
        private FilterItemListener itemListener;

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, null);
            itemView.setOnClickListener(view -> {
                int index = (int) view.getTag();
                if (itemListener != null) {
                    AssetInfo asset = assets.get(index);
                    // The item listener must be a FilterCallbackImpl; its panel is the fragment
                    // that handles the click.
                    FilterFragment.onFilterItemClick(((FilterCallbackImpl) itemListener).panel, asset, index);
                }
            });
            return new FilterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
            holder.itemView.setTag(position);
            AssetInfo item = assets.get(position);
            filterViewHolder.nameText.setText(item.getName());
            boolean isSelected = selectedIndex == position;
            float alpha = isSelected ? 1.0f : 0.6f;
            filterViewHolder.nameText.setAlpha(alpha);
            int selectVisibility = isSelected ? View.VISIBLE : View.GONE;
            filterViewHolder.selectedMask.setVisibility(selectVisibility);
            // This icon setting is overridden below. If an update is needed and the state is 4,
            // the spinner shows; if an update is needed in any other state, the icon shows; if no
            // update is needed, both are hidden.
            int downloadVisibility = item.isHadDownloaded() ? View.GONE : View.VISIBLE;
            filterViewHolder.downloadIcon.setVisibility(downloadVisibility);
            // Cover paths with the "assets:/" prefix load through AssetImageLoader; any other
            // path, empty ones included, goes to ImageLoader.
            if (!TextUtils.isEmpty(item.getCoverPath()) && item.getCoverPath().startsWith("assets:/")) {
                AssetImageLoader.load(holder.itemView.getContext(), item.getCoverPath(), filterViewHolder.coverImage);
            } else {
                ImageLoader.load(holder.itemView.getContext(), item.getCoverPath(), filterViewHolder.coverImage, null, 0);
            }
            int vipVisibility = item.isSVip() ? View.VISIBLE : View.GONE;
            filterViewHolder.vipTag.setVisibility(vipVisibility);
            if (!item.needUpdate()) {
                filterViewHolder.progressView.setVisibility(View.GONE);
                filterViewHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                if (item.getDownloadState() == 4) {
                    filterViewHolder.progressView.setVisibility(View.VISIBLE);
                    filterViewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    filterViewHolder.progressView.setVisibility(View.GONE);
                    filterViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        public AssetInfo getSelectedAsset() {
            // Returns null for -1 or any index outside the list.
            if (selectedIndex < 0 || selectedIndex >= assets.size()) {
                return null;
            }
            return assets.get(selectedIndex);
        }

        public AssetInfo getAsset(int i) {
            return assets.get(i);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            if (payloads.size() < 1) {
                onBindViewHolder(holder, position);
                return;
            }

            FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    String state = (String) payload;
                    if ("download_start".equals(state)) {
                        filterViewHolder.progressView.setVisibility(View.VISIBLE);
                        filterViewHolder.downloadIcon.setVisibility(View.GONE);
                    } else if ("download_finish".equals(state)) {
                        filterViewHolder.progressView.setVisibility(View.GONE);
                        filterViewHolder.downloadIcon.setVisibility(View.GONE);
                    } else if ("download_failed".equals(state)) {
                        filterViewHolder.progressView.setVisibility(View.GONE);
                        filterViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return assets == null ? 0 : assets.size();
        }

        public void setAssets(List<AssetInfo> assetInfos) {
            this.assets = assetInfos;
        }

        /**
         * Selects the first asset whose package id matches. An empty id or a missing list gives
         * -1, and no match leaves the old index. The old and new cells are both notified.
         */
        public void selectByPackageId(String pid) {
            notifyItemChanged(selectedIndex);
            if (assets == null || TextUtils.isEmpty(pid)) {
                selectedIndex = -1;
            } else {
                for (int i = 0; i < assets.size(); i++) {
                    AssetInfo asset = assets.get(i);
                    if (pid.equals(asset.getPackageId())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            notifyItemChanged(selectedIndex);
        }

        /**
         * Same two-step notify as the tab adapter, so only the old and new cells rebind.
         */
        public void setSelectedPosition(int position) {
            notifyItemChanged(selectedIndex);
            selectedIndex = position;
            notifyItemChanged(position);
        }

        public void setItemListener(FilterItemListener itemListener) {
            this.itemListener = itemListener;
        }

        class FilterViewHolder extends BaseViewHolder {
            public final TextView nameText;
            public final View vipTag;
            public final View selectedMask;
            public final ImageView coverImage;
            private final View progressView;
            private final View downloadIcon;

            /**
             * Looks up each child view once per holder so binds do not search the tree again.
             */
            public FilterViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.tv_name);
                coverImage = view.findViewById(R.id.iv_cover);
                selectedMask = view.findViewById(R.id.fl_selected_state);
                progressView = view.findViewById(R.id.iv_state_progress);
                downloadIcon = view.findViewById(R.id.iv_state_download);
                vipTag = view.findViewById(R.id.iv_tag);
            }
        }
    }

    /**
     * Receives the back and confirm callbacks from onClick; passing null turns them off.
     */
    public void setEditListener(FilterEditListener listener) {
        this.listener = listener;
    }

    /**
     * Abstract base for edit listeners; it adds nothing to EditCallback and only fixes the type
     * setEditListener accepts.
     */
    public abstract static class FilterEditListener implements EditCallback {}
}
