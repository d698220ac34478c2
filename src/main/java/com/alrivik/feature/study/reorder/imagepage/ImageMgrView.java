package com.alrivik.feature.study.reorder.imagepage;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.reorder.SortItem;
import app.sysinfo.DimenUtil;
import ui.imagepage.BaseCallbackListener;
import ui.imagepage.EmptyMarker;
import ui.imagepage.OnPageActionListener;

import com.bririlin.browser.R;
import com.alrivik.feature.study.reorder.view.GridSpacingItemDecoration;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Page-management screen with a warning header, selected and total counters, and a two-column
 * RecyclerView of page cells. ItemTouchHelper lets the user drag cells in any direction. The item
 * list is handed to ImageMgrAdapter by reference. Taps come back through onPageAction and are
 * forwarded to the listener as an ImagePageMgrPresenter. Select, unselect and remove calls
 * delegate to the adapter. Package-level static accessors expose the listener, adapter and
 * RecyclerView to other classes in the package.
 */
public class ImageMgrView extends FrameLayout implements OnPageActionListener, EmptyMarker {

    /**
     * Format strings read once when the class loads; updateSelectCount fills each with a single int.
     */
    private static final String totalPageTip = ResourceUtil.getString(R.string.sk_image_mgr_total_page_tip);

    private static final String selectedPageTip = ResourceUtil.getString(R.string.sk_image_mgr_selected_page_tip);

    private ImageMgrAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Held and passed to the adapter as the same reference; it is not copied here.
     */
    private final List<SortItem> items;

    private TextView selectedCountText;

    private TextView totalCountText;

    /**
     * May be null; onPageAction checks for that before forwarding.
     */
    private final BaseCallbackListener listener;

    public ImageMgrView(@NonNull Context context, @NonNull List<SortItem> items, BaseCallbackListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;

        setBackgroundColor(0xFFF4F5FA);
        ImageView imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        params.leftMargin = DimenUtil.dpToPx(20);
        params.topMargin = DimenUtil.dpToPx(20);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        imageView.setImageDrawable(ResourceUtil.getDrawable("camera_image_mgr_warn.png"));
        addView(imageView, params);

        TextView textView = new TextView(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dpToPx(40);
        params.topMargin = DimenUtil.dpToPx(20);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        textView.setText(ResourceUtil.getString(R.string.ImageMgrView_b211b9a6));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(0xFFF99B00);
        textView.setTextSize(12);
        addView(textView, params);


        // A RelativeLayout, pinned to the top right, so the total counter can sit to the right of
        // the selected counter.
        RelativeLayout layout = new RelativeLayout(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.rightMargin = DimenUtil.dpToPx(18);
        params.topMargin = DimenUtil.dpToPx(20);
        addView(layout, params);

        selectedCountText = new TextView(context);
        RelativeLayout.LayoutParams selectedCountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        selectedCountParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        selectedCountText.setTextSize(12);
        selectedCountText.setTextColor(0xFF222222);
        selectedCountText.setTypeface(Typeface.DEFAULT_BOLD);
        selectedCountText.setLayoutParams(selectedCountParams);
        // A generated id is required so the RIGHT_OF rule on the total counter can refer to this
        // view.
        selectedCountText.setId(View.generateViewId());
        layout.addView(selectedCountText, selectedCountParams);

        totalCountText = new TextView(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.RIGHT_OF, selectedCountText.getId());
        params1.leftMargin = DimenUtil.dpToPx(12);
        totalCountText.setTextSize(12);
        totalCountText.setTextColor(0xFF999999);
        totalCountText.setLayoutParams(params1);
        layout.addView(totalCountText, params1);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        // The spacing is 2 × 77dp = 154dp, converted to pixels and passed with zero as the other
        // spacing value.
        float spacing = ResourceUtil.convertDipToPixels(77.0F * 2);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, (float) 0, spacing));
        adapter = new ImageMgrAdapter(items, this);
        // Turning change animations off and setting their duration to zero lets a rebound cell,
        // such as one toggling selection, update in place without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        // Keeps up to three off-screen cells bound, ready for reuse.
        recyclerView.setItemViewCacheSize(3);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = DimenUtil.dpToPx(53);
        addView(recyclerView, params);

        // The callback gets an empty drag list, drag in all four directions, and 0 for swipe, so
        // swiping is disabled.
        ArrayList<SortItem> dragList = new ArrayList<>();
        ImageMgrTouchCallback callback = new ImageMgrTouchCallback(this, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0, dragList);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onPageAction(int pos, @NonNull SortItem item) {
        if (listener != null) {
            // The listener must be an ImagePageMgrPresenter, otherwise this cast throws
            // ClassCastException.
            ImagePageMgrPresenter presenter = (ImagePageMgrPresenter) listener;
            presenter.setItemData(pos, item);
        }
    }

    /**
     * Delegates to the adapter and does nothing if no adapter is set.
     */
    public void removeItems(List<String> ids) {
        ImageMgrAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.removeItems(ids);
        }
    }

    public void selectAll() {
        ImageMgrAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    /**
     * Each template is filled with a single int; for example, selected 3 and total 10 format the
     * two labels with 3 and 10.
     */
    public void updateSelectCount(int selected, int total) {
        selectedCountText.setText(String.format(selectedPageTip, selected));
        totalCountText.setText(String.format(totalPageTip, total));
    }

    public void unselectAll() {
        ImageMgrAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Static accessors let classes in this package reach private state without instance getters.
     */
    static BaseCallbackListener getItemListener(ImageMgrView view) {
        return view.listener;
    }

    static ImageMgrAdapter getAdapter(ImageMgrView view) {
        return view.adapter;
    }

    static RecyclerView getRecyclerView(ImageMgrView view) {
        return view.recyclerView;
    }
}
