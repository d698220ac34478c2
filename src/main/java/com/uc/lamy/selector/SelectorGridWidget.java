/*
 * Builds the media grid: a RecyclerView with a GridLayoutManager and 1dp spacing, plus a
 * black-to-transparent date banner placed in the given container. Every card event goes through
 * one CardListener. Card type 1 runs the camera task, types 2 and 3 run the image click task,
 * disabled clicks show a toast explaining why, and select clicks run the select task. Each of
 * these casts the configured listener to GridWindowCallback to reach the window. The grid first
 * shows a GridAdapter and switches to headerAdapter on the first resetToTop(). A scroll listener
 * shows the date banner through showDateMask unless the folder panel has blocked it with
 * setDateMaskLayoutState.
 */
package com.uc.lamy.selector;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uc.lamy.SelectionManager;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;
import com.uc.lamy.selector.card.BaseSelectorCard;
import com.uc.lamy.selector.card.CardFactory;
import com.uc.lamy.selector.card.CardListener;
import com.uc.lamy.selector.card.CardViewHolder;
import com.uc.widget.GridSpacingItemDecoration;

import app.image.ResourceUtils;

import f80.InsetsBuilder;
import f80.InsetsController;
import f80.InsetsListener;

import avatar.RoundRectDrawables;
import app.media.helper.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectorGridWidget extends FrameLayout {
    /**
     * Taken from config.listener and cast to GridWindowCallback wherever it is used.
     */
    @NonNull
    final GridActionListener callback;
    /**
     * Built from the config's data source and camera flag. It becomes the grid's adapter on the
     * first resetToTop(), and refreshItems() notifies it even before then.
     */
    @NonNull
    final SelectorAdapter headerAdapter;
    @NonNull
    private final RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * Lives in the container passed to the constructor, not in this widget, so it overlays
     * whatever the container holds.
     */
    FrameLayout dateMask;
    /**
     * True while the folder panel is open; it stops showDateMask from showing the banner.
     */
    private boolean dateMaskState;
    private TextView dateText;
    private FrameLayout container;

    public interface GridActionListener {
    }

    /**
     * container must be non-null, because the date banner is added to it during construction.
     */
    public SelectorGridWidget(@NonNull Context context,
            @NonNull GridConfig config,FrameLayout container) {

        super(context);
        CardListener cardListener = new CardListener() {
            @Override
            public void onItemClick(int cardType, Image bean) {

                // 每个卡片被点击，根据卡片类型，选择要执行的动作。
                switch (cardType) {

                    // Card type 1 starts the camera task.
                    case 1: {
                        // callback must be a GridWindowCallback, or this cast throws.
                        GridWindowCallback listener = (GridWindowCallback) callback;
                        new CameraClickTask(listener).run();
                        break;
                    }
                    // Types 2 and 3 share the image click task.
                    case 2:
                    case 3: {
                        GridWindowCallback listener = (GridWindowCallback) callback;
                        new ImageClickTask(listener, bean).run();
                        break;
                    }
                }

            }

            @Override
            public void onDisabledClick(int cardType, Image bean) {
                switch (cardType) {
                    case 2: {
                        GridWindowCallback listener = (GridWindowCallback) callback;
                        MultiImageSelectorWindow window = listener.window;
                        // A selection that already holds a video gives the same message as the
                        // final else branch below.
                        if (SelectionManager.getInstance().hasVideo(window.selectId)) {
                            ToastUtils.showToast(window.getContext(),
                                    "\u4e0d\u80fd\u540c\u65f6\u9009\u62e9\u56fe\u7247\u548c\u89c6\u9891");
                        } else {
                            SelectionManager manager = SelectionManager.getInstance();
                            String key = window.selectId;
                            LamyImageSelectorConfig selectorConfig = manager.getConfig(key);
                            List<Image> selected;
                            // The assignment to selected inside the condition is safe because &&
                            // stops at the first false test. Example: media type 2, maxCount 9,
                            // nine images selected, first one not a Video gives 9 >= 9, so the
                            // limit is reached. A first item that is a Video compares against
                            // maxVideoCount instead.
                            boolean reachedLimit = selectorConfig != null
                                    && selectorConfig.selectMediaType == 2
                                    && (selected = manager.getImages(key)) != null
                                    && selected.size() > 0
                                    && (selected.get(0) instanceof Video
                                    ? selected.size() >= selectorConfig.maxVideoCount
                                    : selected.size() >= selectorConfig.maxCount);
                            if (reachedLimit) {
                                LamyImageSelectorConfig currentConfig =
                                        SelectionManager.getInstance().getConfig(window.selectId);
                                // The limit shown is maxCount from the config registered for the
                                // window's key, or 1 when no config is registered.
                                ToastUtils.show(String.format("\u6700\u591a\u9009\u62e9%s\u5f20\u56fe\u7247",
                                        currentConfig != null ? currentConfig.maxCount : 1));
                            } else {
                                ToastUtils.showToast(window.getContext(),
                                        "\u4e0d\u80fd\u540c\u65f6\u9009\u62e9\u56fe\u7247\u548c\u89c6\u9891");
                            }
                        }
                        break;
                    }
                    case 3: {
                        MultiImageSelectorWindow window = ((GridWindowCallback) callback).window;
                        // The message depends on, in order: media type 0, a video already in the
                        // selection, and any other case.
                        if (window.config.selectMediaType == 0) {
                            ToastUtils.show("\u6682\u4e0d\u652f\u6301\u9009\u62e9\u89c6\u9891");
                        } else if (SelectionManager.getInstance().hasVideo(window.selectId)) {
                            ToastUtils.show("\u6700\u591a\u9009\u4e00\u6bb5\u89c6\u9891");
                        } else {
                            ToastUtils.show("\u4e0d\u80fd\u540c\u65f6\u9009\u62e9\u56fe\u7247\u548c\u89c6\u9891");
                        }
                        break;
                    }
                }

            }

            @Override
            public void onSelectClick(int cardType, Image bean) {

                // The select task receives the bean whatever the card type.
                GridWindowCallback listener = (GridWindowCallback) callback;
                new SelectImageTask(listener, bean).run();
            }
        };
        // Stored before the date banner is built, because the banner is added to this container.
        this.container=container;

        callback = config.listener;
        // The camera flag given here is also passed to GridAdapter below, so both adapters agree
        // on whether position 0 is a camera card.
        headerAdapter = new SelectorAdapter(
                config.dataSource, config.showCamera);
        recyclerView = new RecyclerView(getContext());

        // spanCount defaults to 4 in GridConfig and sizes both the layout manager and the card
        // height.
        int spanCount = config.spanCount;
        gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The initial adapter; resetToTop() replaces it with headerAdapter.
        RecyclerView.Adapter adapter = new GridAdapter(cardListener, spanCount,
                config.showCamera);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyItemRangeChanged rebinds cards without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(
                        spanCount,
                        ResourceUtils.dipToPx(1),
                        ResourceUtils.dipToPx(1)
                )
        );
        // headerAdapter's cards share the same CardListener as GridAdapter's, so both adapters
        // dispatch clicks the same way.
        headerAdapter.setCardCallbackHolder(cardListener);
        // Supplies headerAdapter with per-item check box state.
        headerAdapter.setListener(new ItemClickHandler(config));
        addView(recyclerView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A 104dp banner placed 50dp below the container's top.
        dateMask = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                RoundRectDrawables.dpToPx(104.0F));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = ResourceUtils.dipToPx(50);
        dateMask.setLayoutParams(layoutParams);

        // Opaque black at the top, fading to transparent at the bottom, so the date text sits on
        // the fading edge.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff000000, 0x00000000});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        dateMask.setBackgroundDrawable(gradientDrawable);
        this.container.addView(dateMask);

        dateText = new TextView(getContext());
        dateText.setTextColor(0xffffffff);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        dateText.setText("");
        dateText.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The text sits at the bottom of the banner, centered horizontally.
        layoutParams2.gravity = Gravity.BOTTOM;
        dateText.setLayoutParams(layoutParams2);
        dateMask.addView(dateText);
        // Stays hidden until a scroll calls showDateMask.
        dateMask.setVisibility(GONE);

        // Window insets are applied to the RecyclerView through this controller.
        InsetsController insetsController = new InsetsBuilder(recyclerView).build();
        recyclerView.setOnApplyWindowInsetsListener(
                new InsetsListener(recyclerView, insetsController));

        // The scroll listener holds this widget and calls the static showDateMask with it.
        recyclerView.addOnScrollListener(new GridScrollListener(this));
    }

    /**
     * 滚动时显示日期蒙层
     */
    static void showDateMask(SelectorGridWidget widget, long time) {
        // A new formatter is built on each call, using the default locale. time is in milliseconds
        // since the epoch, as Date(long) expects.
        DateFormat format = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.getDefault());
        Date date = new Date(time);
        // Shows the banner only while the folder panel is closed and the banner is hidden. While
        // it stays visible, later calls do not change the text, so the first date shown remains.
        if (!widget.dateMaskState && widget.dateMask.getVisibility() != VISIBLE) {
            widget.dateText.setText(format.format(date));
            ObjectAnimator animator = ObjectAnimator.ofFloat(widget.dateMask, "alpha", 0f, 1f);
            // The banner fades in over 200 ms, matching the folder panel's animations.
            animator.setDuration(200);
            animator.start();
            widget.dateMask.setVisibility(VISIBLE);
        }
    }

    public boolean canScrollUp() {
        // A direction of -1 asks whether content remains above, i.e. the grid is not at its top.
        return recyclerView.canScrollVertically(-1);
    }


    public void refreshItems() {
        // Rebinds every headerAdapter item so selection state is redrawn; it has no effect on
        // GridAdapter while that is still attached.
        headerAdapter.notifyItemRangeChanged(0, headerAdapter.getItemCount());
    }

    @UiThread
    public void resetToTop() {
        // The first call swaps in headerAdapter, and setAdapter rebinds everything. Later calls
        // refresh items in place, then both cases jump to position 0.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != headerAdapter) {
            recyclerView.setAdapter(headerAdapter);
        } else {
            refreshItems();
        }
        recyclerView.scrollToPosition(0);
    }

    public void setDateMaskLayoutState(boolean showDateLayout) {
        // true hides the banner at once. false only lifts the block, and the banner reappears on
        // the next scroll that calls showDateMask.
        dateMaskState = showDateLayout;
        if (showDateLayout & null != dateMask) {
            dateMask.setVisibility(GONE);
        }
    }

    @UiThread
    public void setShowCamera(boolean show) {
        // Delegates the camera header to headerAdapter; GridAdapter's camera flag stays as built.
        headerAdapter.setHasHeader(show);
    }

    /**
     * Per-item check box state for SelectorAdapter, read from the window's selection: check boxes
     * only in multi-select, the selection order as index (-1 when not selected), and an unselected
     * item disabled under the same conditions onDisabledClick explains with a toast.
     */
    static class ItemClickHandler implements SelectorAdapter.Listener {
        final GridConfig config;

        ItemClickHandler(GridConfig config) {
            this.config = config;
        }

        /**
         * Cast to reach the window whose selectId keys SelectionManager.
         */
        private MultiImageSelectorWindow window() {
            return ((GridWindowCallback) config.listener).window;
        }

        boolean shouldShowCheckBox() {
            return config.multiSelect;
        }

        /**
         * Null-safe membership test on the window's selection, using the list's contains.
         */
        boolean isImageSelect(Image t) {
            List<Image> selected = SelectionManager.getInstance().getImages(window().selectId);
            return t != null && selected != null && selected.contains(t);
        }

        /**
         * Gives the position in selection order, for example 1 for b in [a, b, c], and -1 when t
         * is absent or no selection list exists.
         */
        int getImageSelectIndex(Image t) {
            List<Image> selected = SelectionManager.getInstance().getImages(window().selectId);
            return selected == null ? -1 : selected.indexOf(t);
        }

        boolean shouldDisableCheckBox(Image t) {
            // An item already selected is never disabled, so it can still be deselected.
            if (t == null || isImageSelect(t)) {
                return false;
            }
            MultiImageSelectorWindow window = window();
            SelectionManager manager = SelectionManager.getInstance();
            List<Image> selected = manager.getImages(window.selectId);
            boolean hasSelection = selected != null && selected.size() > 0;
            if (t instanceof Video) {
                // no video in media type 0, one video at most, no video next to images
                return window.config.selectMediaType == 0 || hasSelection;
            }
            // no image next to a video, or the image limit of media type 2 is reached
            if (manager.hasVideo(window.selectId)) {
                return true;
            }
            LamyImageSelectorConfig selectorConfig = manager.getConfig(window.selectId);
            // Example: media type 2 with maxCount 9 and nine images selected disables every
            // unselected image; with eight it does not.
            return selectorConfig != null && selectorConfig.selectMediaType == 2 && hasSelection
                    && selected.size() >= selectorConfig.maxCount;
        }
    }

    /**
     * Defaults are 4 columns with the camera shown; the window sets multiSelect and may change the
     * rest before the widget is built.
     */
    public static class GridConfig {
        int spanCount = 4;
        boolean showCamera = true;
        boolean showHeader = true;
        /** Set by the window: every select mode except 0 is multi-select. */
        boolean multiSelect;
        @NonNull
        final GridActionListener listener;
        @NonNull
        final SelectorCallback dataSource;

        public GridConfig(@NonNull GridActionListener listener,
                @NonNull SelectorCallback dataSource) {
            this.listener = listener;
            this.dataSource = dataSource;
        }
    }

    /**
     * Creates cards by type and sizes them from the screen width.
     */
    private static class GridAdapter extends RecyclerView.Adapter {
        private final int columnCount;
        private final boolean hasCameraItem;
        CardListener cardListener;

        GridAdapter(CardListener cardListener,
                int spanCount, boolean hasCameraItem) {
            this.cardListener = cardListener;
            this.columnCount = spanCount;
            this.hasCameraItem = hasCameraItem;
        }

        @Override
        public int getItemCount() {
            return 40;
        }

        @Override
        public int getItemViewType(int position) {
            //全部为0 = 普通卡片
            int cardType = 0;
            // Only position 0 can be a camera card, type 1, and only when hasCameraItem is set;
            // every other position is type 0.
            if (position == 0) {
                if (hasCameraItem) {
                    cardType = 1;
                }
            }
            return cardType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                int position) {
            CardViewHolder cardHolder = (CardViewHolder) holder;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            // 根据cardType创建卡片
            BaseSelectorCard cardView = CardFactory.create(
                    parent.getContext(), viewType, cardListener);
            // Height is width / columnCount minus (columnCount - 1) dip. Division binds first, so
            // a 1080px screen with 4 columns at 3px per dip gives 270 - 9 = 261px.
            int width = parent.getResources().getDisplayMetrics().widthPixels;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    width / columnCount - ((columnCount - 1) * ResourceUtils.dipToPx(1)));
            cardView.setLayoutParams(params);
            return new CardViewHolder(cardView);
        }
    }
}
