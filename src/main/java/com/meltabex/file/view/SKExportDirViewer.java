/*
 * Window that lists the files of an export folder under a title bar and a path indicator, with an
 * empty view, a storage bar and a bottom export bar. The presenter fills it through showItems,
 * updatePath and updateStoreSpace. Item toggles call refreshSelectionState, which moves the window
 * between NORMAL and SELECT; setState then shows either the storage bar or the bottom bar. The
 * title view, the item views and the listener classes reach private state through the static
 * helpers, and their clicks cast the presenter, so setPresenter must run before any user input.
 */
package com.meltabex.file.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import click.SafeClickListener;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import file.export.ExportDirContract;
import file.export.ExportDirPresenter;

import file.browser.PathSegment;

import java.util.ArrayList;
import java.util.List;

import app.stat4.PageIdentity;

import app.support.FileSizeFormatter;

import app.sysinfo.DimenUtil;

public class SKExportDirViewer extends AbsWindow implements FileListView, PageIdentity {

    enum STATE {
        NORMAL, SELECT,
    }

    /**
     * Clicks cast this to ExportDirPresenter, so it must be that type.
     */
    private ExportDirContract presenter;
    private final SKExportDirTitleView titleView;
    private final SKStoreSetBar storeSetBar;
    private final SKOptBottomBar bottomBar;
    private final LinearLayout emptyView;
    private final SKPathIndicatorView pathIndicator;

    private final FileItemAdapter adapter;
    /**
     * Kept from setIndicatorVisible so that each return to NORMAL reapplies the path indicator's
     * more button.
     */
    private boolean editable;
    /**
     * Set when every listed item is selected; setState clears it on every state change.
     */
    private boolean allSelected;
    protected RecyclerView recyclerView;
    /**
     * Starts as null so that the constructor's setState(NORMAL) is not skipped by the same-state
     * check.
     */
    private STATE state = null;

    public SKExportDirViewer(Context ctx) {
        super(ctx);
        setEnableSwipeGesture(false);
        setWillNotDraw(false);

        titleView = new SKExportDirTitleView(ctx);
        LinearLayout layerBody = new LinearLayout(ctx);
        layerBody.setOrientation(LinearLayout.VERTICAL);
        layerBody.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60.f)));
        titleView.setListener(new TitleListener(this));

        pathIndicator = new SKPathIndicatorView(ctx);
        pathIndicator.setListener(new ExportDirRef(this));
        layerBody.addView(pathIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // List
        recyclerView = new RecyclerView(ctx);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false));
        adapter = new FileItemAdapter();
        recyclerView.setAdapter(adapter);
        setBackgroundColor(Color.WHITE);
        adapter.setItemListener(new ItemClickListener(this));
        LinearLayout.LayoutParams listLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list and the empty view both have weight 1, but showItems keeps only one of them
        // visible, so that one fills the space between the path indicator and the bottom bars.
        listLP.weight = 1;
        layerBody.addView(recyclerView, listLP);
        getLayerContainer().addView(layerBody, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // 空视图
        Context emptyViewContext = getContext();
        emptyView = new LinearLayout(emptyViewContext);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, 0, 0, DimenUtil.dpToPx(40));
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setVisibility(View.GONE);
        ImageView emptyImage = new ImageView(getContext());
        emptyImage.setImageResource(R.drawable.sk_icon_file_picker_empty);
        emptyView.addView(emptyImage, new LinearLayout.LayoutParams(DimenUtil.dpToPx(120), DimenUtil.dpToPx(120)));
        TextView emptyTips = new TextView(getContext());
        emptyTips.setText(ResourceUtil.getString(R.string.SKExportDirViewer_593cfef8));
        emptyTips.setTextColor(Color.parseColor("#66000000"));
        emptyTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        emptyTips.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.addView(emptyTips, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams empLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        empLP.weight = 1;
        layerBody.addView(emptyView, empLP);

        // 设置bar
        storeSetBar = new SKStoreSetBar(ctx);
        layerBody.addView(storeSetBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.common_bottom_titlebar_height)));

        bottomBar = new SKOptBottomBar(ctx);
        layerBody.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.common_bottom_titlebar_height)));
        // Export is reachable only in SELECT, where setState makes this bar visible.
        bottomBar.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ((ExportDirPresenter) SKExportDirViewer.getPresenter(SKExportDirViewer.this)).exportSelected();
            }
        });
        setState(STATE.NORMAL);
    }

    public static void requestRefresh(SKExportDirViewer viewer) {
        viewer.refreshPresenter();
    }

    static FileItemAdapter getAdapter(SKExportDirViewer viewer) {
        return viewer.adapter;
    }

    static ExportDirContract getPresenter(SKExportDirViewer viewer) {
        return viewer.presenter;
    }

    static boolean isAllSelected(SKExportDirViewer viewer) {
        return viewer.allSelected;
    }

    static void setAllSelected(SKExportDirViewer viewer, boolean selected) {
        viewer.allSelected = selected;
    }

    /**
     * Acts only when the flag changes. With the flag false, a call with true sets it and selects
     * every item, while a second call with true does nothing. The flag is set before
     * applySelectAll so that the action text shows the new value.
     */
    static void toggleAllSelected(SKExportDirViewer viewer, boolean selected) {
        if (viewer.allSelected != selected) {
            viewer.allSelected = selected;
            viewer.applySelectAll(selected);
        }
    }

    private int getSelectCount() {
        int count = 0;
        List<FileItem> items = adapter.getItems();
        if (items != null && !items.isEmpty()) {
            for (FileItem item : items) {
                if (item.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Unlike toggleAllSelected, this leaves the flag alone, although deselecting a non-empty list
     * still clears it through the switch to NORMAL.
     */
    static void setItemsSelected(SKExportDirViewer viewer, boolean selected) {
        viewer.applySelectAll(selected);
    }

    /**
     * Runs after an item's select toggle. Any selection enters SELECT and shows the count; no
     * selection, or no items at all, returns to NORMAL.
     */
    static void refreshSelectionState(SKExportDirViewer viewer) {
        int count = 0;
        List<FileItem> items = viewer.adapter.getItems();
        if (items != null && !items.isEmpty()) {
            for (FileItem item : items) {
                if (item.isSelected()) {
                    count++;
                }
            }
            if (count > 0) {
                // setState must come first, because entering SELECT clears the flag and the action
                // text, and the lines below then set them from the count. With 5 items, 5 selected
                // sets the flag to true and 3 selected sets it to false.
                viewer.setState(STATE.SELECT);
                viewer.titleView.setSelectedCount(count);
                if (count == items.size()) {
                    viewer.allSelected = true;
                    viewer.titleView.setActionText(true);
                } else {
                    viewer.allSelected = false;
                    viewer.titleView.setActionText(false);
                }
            }  else {
                viewer.setState(STATE.NORMAL);
            }
        } else {
            viewer.setState(STATE.NORMAL);
        }
    }

    /**
     * Marks every item and redraws the whole range. Deselecting returns to NORMAL; selecting shows
     * the full item count and an action text that matches the flag. A null or empty list changes
     * nothing, including the state, and this method never enters SELECT.
     */
    private void applySelectAll(boolean selected) {
        FileItemAdapter adapter = this.adapter;
        List<FileItem> items = adapter.getItems();
        if (items != null && !items.isEmpty()) {
            for (FileItem item : items) {
                item.setSelected(selected);
            }
            adapter.notifyItemRangeChanged(0, items.size());
            if (!selected) {
                setState(STATE.NORMAL);
            } else {
                titleView.setSelectedCount(items.size());
                titleView.setActionText(allSelected);
            }
        }
    }

    private void refreshPresenter() {
        ((ExportDirPresenter) presenter).selectSavePath();
    }

    /**
     * Does nothing if the state is unchanged. Both branches clear allSelected. SELECT swaps the
     * storage bar for the bottom bar and hides the indicator's more button; NORMAL restores the
     * storage bar and shows the more button only when editable is set.
     */
    private void setState(STATE state) {
        if (this.state == state) return;
        this.state = state;

        titleView.updateState(this.state);
        if (this.state == STATE.SELECT) {
            bottomBar.setVisibility(View.VISIBLE);
            storeSetBar.setVisibility(View.GONE);

            allSelected = false;
            pathIndicator.setMoreVisible(false);
            titleView.setActionText(allSelected);
        } else {
            pathIndicator.setMoreVisible(editable);
            bottomBar.setVisibility(View.GONE);
            storeSetBar.setVisibility(View.VISIBLE);

            allSelected = false;
        }
    }

    @Override
    public String getPageName() {
        return "folderlist_page";
    }

    @Nullable
    @Override
    public List<FileItem> getSelectedItems() {
        List<FileItem> items = adapter.getItems();
        List<FileItem> selectedItems = null;
        if (items != null && !items.isEmpty()) {
            selectedItems = new ArrayList<>();
            for (FileItem item : items) {
                if (item.isSelected()) {
                    selectedItems.add(item);
                }
            }
        }
        return selectedItems;
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    public View getView() {
        return this;
    }

    @Override
    public AbsWindow getAbsWindow() {
        return this;
    }

    /**
     * Lasts only until the next switch to NORMAL or the next updateStoreSpace, since both show the
     * bar again.
     */
    public void hideStoreBar() {
        storeSetBar.setVisibility(View.GONE);
    }

    /**
     * Takes effect at once, even in SELECT, where setState otherwise hides the more button; the
     * value is kept for later NORMAL transitions.
     */
    public void setIndicatorVisible(boolean visible) {
        this.editable = visible;
        pathIndicator.setMoreVisible(this.editable);
    }

    public void resetState() {
        setState(STATE.NORMAL);
    }

    /**
     * Empty input shows the empty view and hides the list without touching the adapter. Otherwise
     * the adapter is refilled and fully redrawn. In SELECT the title's count is recomputed from
     * the new items, but the state does not change, even when no item is selected.
     */
    public void showItems(List<FileItem> items) {
        View emptyView = this.emptyView;
        if (items == null || items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            FileItemAdapter adapter = this.adapter;
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            if (state == STATE.SELECT) {
                int count = getSelectCount();
                titleView.setSelectedCount(count);
            }
        }
    }

    @Override
    public void setPresenter(ExportDirContract presenter) {
        this.presenter = presenter;
    }

    /**
     * items must be non-null; an empty path hides the indicator.
     */
    public void updatePath(List<PathSegment> items) {
        if (items.isEmpty()) {
            pathIndicator.setVisibility(View.GONE);
        } else {
            pathIndicator.setVisibility(View.VISIBLE);
            pathIndicator.setPath(items);
        }
    }

    /**
     * Progress is in thousandths of total; for example, capacity 250 of total 1000 gives 250 out
     * of 1000. Because the division is in float, total 0 gives Infinity, which casts to
     * Integer.MAX_VALUE, or NaN, which casts to 0 when capacity is also 0.
     */
    public void updateStoreSpace(long capacity, long total) {
        storeSetBar.setVisibility(View.VISIBLE);
        storeSetBar.setSpaceInfo(FileSizeFormatter.formatSize(capacity), FileSizeFormatter.formatSize(total));
        storeSetBar.setStorageProgress((int) (capacity / (float) total * 1000), 1000);
    }

    /**
     * The list's click listener; SKFileItemView reads its viewer to refresh the selection state
     * after a select toggle.
     */
    /**
     * The title bar's listener; SKExportDirTitleView reads its viewer to reach the presenter and
     * the selection state.
     */
    static final class TitleListener implements SKExportDirTitleView.Listener {
        /**
         * SKExportDirTitleView's click handlers read this field directly, so it must stay
         * reachable within the package.
         */
        final SKExportDirViewer this$0;

        TitleListener(SKExportDirViewer viewer) {
            this.this$0 = viewer;
        }
    }

    static final class ItemClickListener implements FileItemClickListener {
        final SKExportDirViewer this$0;

        ItemClickListener(SKExportDirViewer viewer) {
            this.this$0 = viewer;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<FileItem> items = SKExportDirViewer.getAdapter(this$0).getItems();
            // Positions at or past the end of the current list are ignored; a valid position
            // passes the item and its index to the presenter.
            if (items != null && !items.isEmpty() && position < items.size()) {
                FileItem item = items.get(position);
                ((ExportDirPresenter) SKExportDirViewer.getPresenter(this$0)).onItemClick(item, position);
            }
        }
    }
}
