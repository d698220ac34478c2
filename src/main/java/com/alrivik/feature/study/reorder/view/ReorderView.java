/*
 * Builds the reorder screen body: a page-count label and a drag hint above a two-column grid of
 * SortItem cards, with drag-and-drop in all four directions and no swipe. Cards report their
 * clicks here. An item click is passed on to the callback. A delete click shows a toast when the
 * callback holds exactly limit items, and otherwise opens a confirmation dialog. A confirmed
 * deletion goes through the callback first and changes the adapter and the count label only if the
 * callback reports success. The static accessors expose the adapter, callback and grid within the
 * package.
 */
package com.alrivik.feature.study.reorder.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.context2.AppContextHolder;
import app.reorder.ReorderItem;
import app.reorder.SortItem;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class ReorderView extends FrameLayout implements ReorderItemListener {

    /**
     * Format string that takes the item count, read once when the class loads.
     */
    private static final String totalPageTip = ResourceUtil.getString(R.string.sk_image_mgr_total_page_tip);
    private final List<SortItem> list;
    private final app.reorder.ReorderView callback;
    private RecyclerView recyclerView;
    private ReorderAdapter adapter;
    private TextView totalPageView;
    private TextView dragTipView;

    /**
     * Item count at which deletion is refused.
     */
    private final int limit;

    public ReorderView(@NonNull Context context, @NonNull List<SortItem> list, app.reorder.ReorderView callback, int limit) {
        super(context);
        this.list = list;
        this.callback = callback;
        this.limit = limit;
        setBackgroundColor(0xFFF0F0F0);
        totalPageView = new TextView(context);
        LayoutParams p1 = new LayoutParams(-2, -2);
        p1.leftMargin = DimenUtil.dpToPx(20);
        p1.topMargin = DimenUtil.dpToPx(14);
        totalPageView.setTextColor(0x64000000);
        totalPageView.setTextSize(12);
        totalPageView.setText(String.format(totalPageTip, list.size()));
        addView(totalPageView, p1);

        dragTipView = new TextView(context);
        p1 = new LayoutParams(-2, -2);
        p1.rightMargin = DimenUtil.dpToPx(20);
        p1.topMargin = DimenUtil.dpToPx(14);
        p1.gravity = Gravity.RIGHT | Gravity.TOP;
        dragTipView.setText(R.string.screen_preview_drag_sort_tip);
        dragTipView.setTextSize(12);
        addView(dragTipView, p1);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The 154dp item width must match the card width set in ReorderItemView for the column
        // spacing to come out even.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, ResourceUtil.convertDipToPixels(24), ResourceUtil.convertDipToPixels(154)));
        adapter = new ReorderAdapter(list, this);
        // Change animations are off so that rebinding a card after a drag or a delete updates it
        // in place without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(3);
        p1 = new LayoutParams(-1, -1);
        // Pushes the grid below the two labels, which sit 14dp from the top.
        p1.topMargin = DimenUtil.dpToPx(37);
        addView(recyclerView, p1);

        ArrayList<Integer> movedPositions = new ArrayList<>();
        ItemTouchHelper dragHelper = new ItemTouchHelper(new ReorderTouchCallback(this,
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0, movedPositions));
        dragHelper.attachToRecyclerView(recyclerView);
    }

    static ReorderAdapter getAdapter(ReorderView view) {
        return view.adapter;
    }

    static app.reorder.ReorderView getCallback(ReorderView view) {
        return view.callback;
    }

    static RecyclerView getRecyclerView(ReorderView view) {
        return view.recyclerView;
    }

    public void onItemClick(int position, @NonNull SortItem item) {
        callback.onItemClick(position);
    }

    public void onDeleteClick(int position, @NonNull SortItem item) {
        List<ReorderItem> list = callback.getItems();
        // Only an exact match blocks deletion; a null list from the callback goes on to the
        // dialog.
        if (list != null && list.size() == limit) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ReorderView_8fd89876) + limit + ResourceUtil.getString(R.string.ReorderView_849580de), Toast.LENGTH_SHORT);
            return;
        }
        ProDialog3 tipDialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        String title = ResourceUtil.getString(R.string.ReorderView_48ab29c1);
        tipDialog.setTitleText(title);
        tipDialog.showTips(ResourceUtil.getString(R.string.ReorderView_923786b6));
        tipDialog.setDialogType(1);
        tipDialog.setButtonTexts(ResourceUtil.getString(R.string.ReorderView_ac05e664),
                ResourceUtil.getString(R.string.ReorderView_e24759ac));
        tipDialog.show();
        tipDialog.setOnClickListener((dialog, button, params) -> {
            // Only the second button deletes; any other button does nothing here.
            if (button == ProDialog4.secondSlotId) {
                boolean result = callback.removeItem(item);
                if (result) {
                    adapter.removeItem(position);
                    // this.list is the SortItem list shown here, not the callback's list held in
                    // the local variable above.
                    totalPageView.setText(String.format(totalPageTip, this.list.size()));
                }
            }
            return false;
        });
    }

    public List<SortItem> getList() {
        return list;
    }

    /**
     * Returns the same callback as getCallback.
     */
    static app.reorder.ReorderView callbackOf(ReorderView view) {
        return view.callback;
    }

    static ReorderAdapter adapterOf(ReorderView view) {
        return view.adapter;
    }
}
