/*
 * Shows m3u8 task records in a list page with a loading view, an empty view and a bottom button
 * that runs a two-step batch convert. The presenter, given through setPresenter, feeds the page
 * through showLoading, setVideoList, updateTaskProgress and updateTaskState. User actions go back
 * to it through convertSelected, openItem, convertItem and closeWindow. The selectMode and
 * selectAll flags are the shared state, and after each change the button text, the title bar icons
 * and the adapter's select mode are synced again. The presenter must be set before any click or
 * window event, since those calls use it with no null check.
 */
package com.alrivik.feature.m3u8tomp4.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.m3u8.convert.M3U8TaskRecord;
import app.dranorio.DranoRioReporter;
import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.stat4.StatParamsBuilder;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.m3u8tomp4.widget.M3U8LoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.TitleBar;

import m3u8convert.ConvertPresenter;
import m3u8convert.ConvertView;

import presenter.BasePresenter;

import java.util.List;
import java.util.Map;

public class M3U8ManagerPage extends BaseTitleBarView implements ConvertView, WindowCallbacks, M3U8VideoListAdapter.ItemActionListener, ExtraPageInfo {

    /**
     * Kept so getActivity can cast it, so it must be an Activity when that is called.
     */
    private final Context context;
    private RecyclerView recyclerView;
    private M3U8LoadingView loadingView;
    private LottieEmptyView emptyView;
    private TextView convertButton;
    private M3U8VideoListAdapter adapter;
    /**
     * While true, taps do not open items, long presses are ignored, the button converts the
     * selection and the title bar shows cancel and select-all.
     */
    private boolean selectMode = false;
    /**
     * Mirrors the title bar checkbox and is recomputed from the adapter whenever the selection
     * changes.
     */
    private boolean selectAll = false;
    /**
     * Set by setHeaderLayoutEnable; while true an empty list shows the header instead of the empty
     * view.
     */
    private boolean headerEnabled = false;
    private ConvertPresenter presenter;

    public M3U8ManagerPage(Context context) {
        super(context);
        this.context = context;
        this.setWindowNickName("M3U8ManagerPage");
        // Registers the page for its own window callbacks, such as back key and exit events.
        this.setWindowCallBacks(this);

        mTitleBar.setTitle(ResourceUtil.getString(R.string.m3u8_video));
        mTitleBar.applyDefaultStyle();
        // selectMode is still false here, so this puts the back icon in place.
        updateTitleBar();

        // Init loadingView
        loadingView = new M3U8LoadingView(context);
        // Hidden until showLoading or setVideoList decides which view is shown.
        loadingView.setVisibility(GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearLayout.addView(loadingView, lp);

        // Init emptyView
        emptyView = new LottieEmptyView(context);
        emptyView.setVisibility(GONE);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearLayout.addView(emptyView, lp);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Adds a 20dp gap below each item.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DimenUtil.dp2px(20.0f)));
        adapter = new M3U8VideoListAdapter(getContext());
        // Stable ids let RecyclerView match rows by id across the full notifyDataSetChanged
        // refresh in setVideoList.
        adapter.setHasStableIds(true);
        adapter.setHeaderVisible(false);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        // Zero height with weight 1 makes the list take the space left above the 60dp button.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1f;
        mLinearLayout.addView(recyclerView, lp);

        convertButton = new TextView(context);
        convertButton.setText(ResourceUtil.getString(R.string.m3u8_batch_convert_video));
        convertButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(14.0f));
        convertButton.setGravity(Gravity.CENTER);
        convertButton.setTypeface(Typeface.DEFAULT_BOLD);
        convertButton.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(60.0f));
        mLinearLayout.addView(convertButton, lp);
        convertButton.setVisibility(GONE);

        // The first tap enters select mode. A later tap with at least one selected record leaves
        // select mode and hands those records to the presenter. A later tap with nothing selected
        // does nothing and reports nothing.
        convertButton.setOnClickListener(v -> {
            String statKey = null;
            if (!selectMode) {
                selectAll = false;
                selectMode = true;
                refreshSelection();
                statKey = "start_select";
            } else {
                // The selected records are read before refreshSelection turns select mode off in
                // the adapter.
                List<M3U8TaskRecord> records = adapter.getSelectedItems();
                if (!records.isEmpty()) {
                    selectAll = false;
                    selectMode = false;
                    refreshSelection();
                    presenter.convertSelected(records);
                    statKey = "start_convert";
                }
            }
            // statKey stays null on an empty selection, so no click event is sent.
            if (statKey != null) {
                DranoRioReporter.statConvertAllClick(statKey);
            }
        });

        // Must run after convertButton exists, because onThemeChanged sets its background.
        onThemeChanged();
    }

    /**
     * In select mode the count is put into the format string, so three selected records give that
     * string filled with 3. Otherwise the batch label is restored.
     */
    private void updateConvertButton() {
        if (selectMode) {
            int selectCount = adapter != null ? adapter.getSelectedCount() : 0;
            convertButton.setText(String.format(ResourceUtil.getString(R.string.m3u8_start_convert_video), selectCount));
        } else {
            convertButton.setText(ResourceUtil.getString(R.string.m3u8_batch_convert_video));
        }
    }

    /**
     * Syncs the button, the title bar and the adapter with the current selectMode.
     */
    private void refreshSelection() {
        updateConvertButton();
        updateTitleBar();
        if (adapter != null) {
            adapter.setSelectMode(selectMode);
        }
    }

    private void updateTitleBar() {
        if (selectMode) {
            Drawable checkIcon = ResourceUtil.getDrawable(selectAll ? "setting_item_checkbox_on.svg" : "setting_item_checkbox_off.svg");
            // Each lambda supplies the menu type that onClickRight and onClickLeft check: 1 for
            // the select-all checkbox, 2 for cancel, 0 otherwise.
            mTitleBar.setRightIcon(checkIcon, () -> 1);
            mTitleBar.getLeftIconView().setVisibility(GONE);
            mTitleBar.setLeftIcon(null, () -> 2);
            mTitleBar.setLeftText(ResourceUtil.getString(R.string.m3u8_cancel_select));
            mTitleBar.getLeftTextView().setVisibility(VISIBLE);
        } else {
            mTitleBar.setRightIcon(null, () -> 0);
            mTitleBar.getLeftTextView().setVisibility(GONE);
            mTitleBar.setLeftText(null);
            mTitleBar.setLeftIcon(ResourceUtil.getIcon("back.svg"), () -> 0);
            mTitleBar.getLeftIconView().setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the button and the empty view while the loading view is shown; setVideoList hides the
     * loading view again.
     */
    public void showLoading() {
        convertButton.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onSelectionCleared() {
        presenter.clearSelection();
        DranoRioReporter.statMp4FileClick();
    }

    @Override
    public void onSelectionChanged() {
        // Recomputed so the title checkbox turns on when the user picks every item by hand and off
        // when one is unpicked.
        selectAll = adapter != null && adapter.isAllSelected();
        updateConvertButton();
        updateTitleBar();
    }

    @Override
    public void onItemOpen(M3U8TaskRecord record) {
        // Taps are ignored in select mode, where the adapter handles them as selection.
        if (!selectMode) {
            presenter.openItem(record);
            DranoRioReporter.statVideoClick();
        }
    }

    @Override
    public void onItemShare(M3U8TaskRecord record) {}

    @Override
    public void onItemLongPress(M3U8TaskRecord record) {
        // A long press starts select mode with the pressed record already selected; during
        // selection it does nothing.
        if (selectMode) {
            return;
        }
        selectAll = false;
        selectMode = true;
        if (adapter != null) {
            adapter.setSelectMode(true);
            adapter.setItemSelected(record.taskKey, true);
        }
        updateConvertButton();
        updateTitleBar();
    }

    @Override
    public void onItemPlay(M3U8TaskRecord record) {
        // Only records whose segmentCount is 0 or 3 are sent to convertItem; any other value is
        // ignored.
        if (record.segmentCount == 0 || record.segmentCount == 3) {
            presenter.convertItem(record);
        }
    }

    /** An m3u8 file was added on the device: the list is loaded again so it shows up. */
    public void onFileAdded(String path) {
        // Reloads only when the presenter is an M3U8ManagerPresenter, passing true to loadList.
        if (presenter instanceof M3U8ManagerPresenter) {
            ((M3U8ManagerPresenter) presenter).loadList(true);
        }
    }

    public void filterBySearch(String path) {
        if (adapter != null) {
            // Drops the record whose path matches from the adapter.
            adapter.removeItemByPath(path);
        }
    }

    @NonNull
    public Activity getActivity() {
        // Throws ClassCastException if the page was built with a non-Activity context.
        return (Activity) context;
    }

    @Override
    public Map<String, String> getExtras() {
        StatParamsBuilder builder = new StatParamsBuilder();
        builder.withEventCategory("m3u8");
        Map<String, String> dimenMap = builder.getParams();
        // m3u8_num is the adapter's total item count, or 0 without an adapter.
        dimenMap.put("m3u8_num", String.valueOf(adapter != null ? adapter.getTotalCount() : 0));

        return dimenMap;
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("m3u8tomp4");
    }

    @Override
    public String getPageName() {
        return "Page_m3u8tomp4";
    }

    public void setVideoList(List<M3U8TaskRecord> list) {
        // The empty view is used only for an empty list with no header. Its Lottie animation is
        // set once, the first time it is needed.
        boolean showEmptyViewFirst = !headerEnabled && list.isEmpty();
        if (showEmptyViewFirst && !emptyView.hasAnimationPath()) {
            int emptyViewWidth = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int emptyViewHeight = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            emptyView.setAnimation("lottie/my_follow_empty/day/data.json",
                    "lottie/my_follow_empty/day/images",
                    "lottie/my_follow_empty/night/data.json",
                    "lottie/my_follow_empty/night/images",
                    emptyViewWidth, emptyViewHeight);
            emptyView.setText(ResourceUtil.getString(R.string.m3u8_video_empty_list));
        }

        loadingView.setVisibility(GONE);
        convertButton.setVisibility(showEmptyViewFirst ? GONE : VISIBLE);
        emptyView.setVisibility(showEmptyViewFirst ? VISIBLE : GONE);

        if (adapter != null) {
            adapter.setItems(list);
            adapter.setHeaderVisible(headerEnabled);
            adapter.notifyDataSetChanged();
            convertButton.setVisibility(list.isEmpty() ? GONE : VISIBLE);
        }
    }

    public void updateTaskProgress(Long taskKey, int percent) {
        if (adapter != null) {
            // Progress is routed to the row whose record has this taskKey.
            adapter.updateItemProgress(taskKey, percent);
        }
    }

    public void updateTaskState(Long taskKey, int state, int failCode) {
        if (adapter != null) {
            // State and fail code are routed to the row with this taskKey.
            adapter.updateItemStatus(taskKey, state, failCode);
        }
    }

    @Override
    public void onClickLeft(TitleBar title, View v, TitleBar.LeftItem data) {
        // Type 2 is the cancel text, which leaves select mode. Any other item, null included,
        // closes the window.
        if (data != null && data.getLeftMenuType() == 2) {
            selectAll = false;
            selectMode = false;
            refreshSelection();
        } else {
            presenter.closeWindow(true);
        }
    }

    @Override
    public void onClickRight(TitleBar title, View v, TitleBar.RightItem data) {
        // Only the select-all checkbox (type 1) is handled. It flips selectAll and applies it to
        // every item in the adapter.
        if (data != null && data.getRightMenuType() == 1) {
            selectAll = !selectAll;
            if (adapter != null) {
                adapter.selectAll(selectAll);
            }
            updateConvertButton();
            updateTitleBar();
        }
    }

    @Override
    public View onGetViewBehind(View topView) {
        // Only AbsWindow top views are passed to the presenter; for others there is no view
        // behind.
        if (topView instanceof AbsWindow) {
            return presenter.getViewBehind((AbsWindow) topView);
        }
        return null;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        mLinearLayout.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.onThemeChanged();
        convertButton.setBackgroundColor(ResourceUtil.getColor("default_frame_gray"));
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {}

    @Override
    public void onWindowExitEvent(boolean immediately) {
        presenter.closeWindow(immediately);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the release of back is handled and consumed; the press and other keys return false.
        // In select mode, back leaves select mode instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (selectMode) {
                selectMode = false;
                refreshSelection();
            } else {
                presenter.closeWindow(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {}

    @Override
    public void setHeaderLayoutEnable(boolean enable) {
        headerEnabled = enable;
        // The adapter is created in the constructor, so no null check is needed here.
        adapter.setHeaderVisible(enable);
    }

    @Override
    public void setPresenter(BasePresenter p) {
        // The presenter passed in must be a ConvertPresenter, or the cast throws.
        presenter = (ConvertPresenter) p;
    }

    /**
     * Adds the same bottom gap after each item, the last one included.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int bottomSpace;

        public SpaceItemDecoration(int bottomSpace) {
            this.bottomSpace = bottomSpace;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = this.bottomSpace;
        }
    }
}
