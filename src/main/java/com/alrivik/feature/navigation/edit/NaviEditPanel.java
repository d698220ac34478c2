/*
 * Builds, entirely in code, a bottom-anchored panel for editing one navigation widget: a title, a
 * name input, a row of four action tiles and a finish button. show() and hide() slide it
 * vertically. The constructor lays out every view and applies the theme last. setPresenter and
 * setWidgetInfo must come before any tile tap or refreshLastItemAlpha, because those read
 * presenter and widgetInfo. Tile taps and IME actions pass the current widgetInfo to the
 * presenter, and the editable flag decides whether the icon tiles act or only dim.
 */
package com.alrivik.feature.navigation.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.EditTextOffsetWrapper;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;

import presenter.BasePresenter;

public class NaviEditPanel extends RelativeLayout implements NaviEditPanelView, TextView.OnEditorActionListener {

    private static final int ITEM_ID_CHANGE_ICON = 1;
    private static final int ITEM_ID_RESET_ICON = 2;
    private static final int ITEM_ID_CUSTOM_ICON = 3;
    private static final int ITEM_ID_FOLDER = 4;

    /**
     * ITEM_IDS, ITEM_TITLES and ITEM_ICONS are parallel arrays read by the same index, so index 1
     * is the custom-icon tile with navi_edit.svg. Keep their order and lengths in step, and keep
     * the folder tile last, because refreshLastItemAlpha dims the last tile.
     */
    private static final int[] ITEM_IDS = new int[]{
            ITEM_ID_CHANGE_ICON,
            ITEM_ID_CUSTOM_ICON,
            ITEM_ID_RESET_ICON,
            ITEM_ID_FOLDER
    };

    private static final int[] ITEM_TITLES = new int[]{
            R.string.navigation_context_menu_change_icon,
            R.string.navigation_context_menu_custom_icon,
            R.string.navigation_context_menu_reset_icon,
            R.string.navigation_context_menu_folder_icon
    };

    private static final String[] ITEM_ICONS = new String[]{
            "navi_pic.svg",
            "navi_edit.svg",
            "navi_reset.svg",
            "navi_folder.svg"
    };

    /**
     * Set only through setPresenter and null until then.
     */
    private NaviEditPresenter presenter;

    /**
     * The widget under edit, passed as is to every presenter call; it is null until setWidgetInfo
     * stores one.
     */
    private WidgetInfo widgetInfo;
    /**
     * The whole panel is 345dp tall, but the content is only contentHeight tall and sits at the
     * bottom, leaving 55dp free above it.
     */
    private final int panelHeight;
    private final View anchorView;

    /**
     * 290dp, which is also the distance show and hide slide the panel, so the content moves past
     * the panel's own bottom edge.
     */
    private int contentHeight;


    private TextView titleView;
    private EditText titleEditText;
    private ImageView editIcon;
    private TextView finishText;
    private LinearLayout inputRow;
    private LinearLayout itemContainer;
    private RelativeLayout finishContainer;

    /**
     * Tiles in ITEM_IDS order with the spacer views left out, so the last entry is the folder
     * tile.
     */
    private ArrayList<ItemView> itemViews = new ArrayList<>();

    /**
     * The last slide animation started; kept so that a new show or hide can cancel one that is
     * still running.
     */
    private ValueAnimator animator;

    /**
     * Gives same-package classes access to the private presenter.
     */
    static NaviEditPresenter getPresenter(NaviEditPanel panel) {
        return panel.presenter;
    }

    static Drawable getButtonBackground(Context context) {
        return createButtonBackground(context);
    }

    /**
     * Builds a new 16dp-radius rounded rect on each call, so every view gets its own drawable in
     * the theme colour of that moment.
     */
    private static Drawable createButtonBackground(Context context) {
        int radius = (int) ResourceUtil.dpToPx(context, 16);
        int color = ResourceUtil.getColor("default_button_gray");
        return new RoundRectDrawable(radius, color);
    }

    public NaviEditPanel(Context context, View anchorView) {
        super(context);

        this.anchorView = anchorView;

        panelHeight = (int) ResourceUtil.dpToPx(getContext(), 345f);
        int sideMargins = (int) ResourceUtil.dpToPx(getContext(), 30);
        setPadding(sideMargins, 0, sideMargins, 0);

        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentHeight = (int) ResourceUtil.dpToPx(getContext(), 290f);
        LayoutParams contentViewLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight);
        contentViewLayoutParam.addRule(ALIGN_PARENT_BOTTOM);
        addView(contentView, contentViewLayoutParam);

        int titleHeight = (int) ResourceUtil.dpToPx(getContext(), 48);
        LinearLayout titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleContainerLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        contentView.addView(titleContainer, titleContainerLayoutParam);

        titleView = new TextView(getContext());
        titleContainer.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 20f));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(R.string.navigation_edit);
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        inputRow = new LinearLayout(getContext());
        inputRow.setGravity(Gravity.CENTER_VERTICAL);

        int inputRowSideMargins = (int) ResourceUtil.dpToPx(getContext(), 20);
        inputRow.setPadding(inputRowSideMargins, 0, inputRowSideMargins, 0);
        int inputContainerHeight = (int) ResourceUtil.dpToPx(getContext(), 50);
        contentView.addView(inputRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, inputContainerHeight));

        editIcon = new ImageView(getContext());
        inputRow.addView(editIcon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleEditText = new EditText(getContext());
        // Single line, so the Enter key raises an editor action that reaches onEditorAction
        // instead of inserting a newline.
        titleEditText.setSingleLine();
        // No background of its own; inputRow carries the rounded background set in onThemeChanged.
        titleEditText.setBackground(null);
        titleEditText.getPaint().setFakeBoldText(true);

        titleEditText.setOnEditorActionListener(this);
        titleEditText.setOnTouchListener(new PanelTouchListener(this));
        // Widths up to 720 get 80dp, wider screens 60dp. The value is then negated, for example to
        // -80dp, and passed with anchorView to EditTextOffsetWrapper.
        int offset = (ScreenMetrics.instance.getDeviceWidth() <= 720) ? 80 : 60;
        offset = -(int) ResourceUtil.dpToPx(getContext(), offset);
        EditTextOffsetWrapper wrapperInput = new EditTextOffsetWrapper(getContext(), titleEditText, anchorView, offset);
        titleEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 16));
        titleEditText.setPadding((int) ResourceUtil.dpToPx(getContext(), 8), 0, 0, 0);
        LinearLayout.LayoutParams inputRowInnerLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        inputRowInnerLayoutParam.weight = 1;
        inputRow.addView(wrapperInput, inputRowInnerLayoutParam);

        itemContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams itemContainerLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 72));
        itemContainerLayoutParam.bottomMargin = itemContainerLayoutParam.topMargin = (int) ResourceUtil.dpToPx(getContext(), 20);
        contentView.addView(itemContainer, itemContainerLayoutParam);

        // Each tile starts at 72dp, and weight 1 spreads the leftover width evenly across the four
        // tiles and three 11dp spacers in the row.
        int itemWidth = (int) ResourceUtil.dpToPx(getContext(), 72);
        int SPACE_WIDTH = (int) ResourceUtil.dpToPx(getContext(), 11);
        final int itemCount = ITEM_IDS.length;

        for (int idx = 0; idx < itemCount; idx++) {
            final int id = ITEM_IDS[idx];
            final int titleId = ITEM_TITLES[idx];
            final String iconName = ITEM_ICONS[idx];
            ItemView item = new ItemView(getContext(), id, titleId, iconName);
            LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            itemLayoutParam.weight = 1;
            itemContainer.addView(item, itemLayoutParam);
            // The folder tile calls onMoveClicked even when the panel is not editable. The three
            // icon tiles act only when it is editable, and they clear input focus first.
            item.setOnClickListener(v -> {
                final int viewId = ((ItemView) v).getItemId();
                if (viewId == ITEM_ID_FOLDER) {
                    presenter.onMoveClicked(widgetInfo);
                    if (titleEditText.isFocused()) {
                        titleEditText.clearFocus();
                    }
                }
                // When editable, a folder tap also passes through here but matches no branch, so
                // it only has focus cleared again.
                if (editable) {
                    if (titleEditText.isFocused()) {
                        titleEditText.clearFocus();
                    }
                    if (viewId == ITEM_ID_CHANGE_ICON) {
                        presenter.onChangeIconClicked(widgetInfo);
                    } else if (viewId == ITEM_ID_CUSTOM_ICON) {
                        presenter.onCustomIconClicked(widgetInfo);
                    } else if (viewId == ITEM_ID_RESET_ICON) {
                        presenter.onRestoreIconClicked(widgetInfo);
                    }
                }

            });
            // A spacer goes after every tile except the last, giving three spacers for four tiles,
            // and none of them is added to itemViews.
            if (!(idx == itemCount - 1)) {
                itemContainer.addView(new View(getContext()), new LinearLayout.LayoutParams(SPACE_WIDTH, LayoutParams.MATCH_PARENT));
            }
            itemViews.add(item);
        }

        finishContainer = new RelativeLayout(getContext());
        finishContainer.setOnClickListener(new PanelFinishClickListener(this));
        int finishContainerHeight = (int) ResourceUtil.dpToPx(getContext(), 50);
        LinearLayout.LayoutParams finishContainerLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, finishContainerHeight);
        finishContainerLayoutParam.bottomMargin = (int) ResourceUtil.dpToPx(getContext(), 30);
        contentView.addView(finishContainer, finishContainerLayoutParam);

        int textSize = (int) ResourceUtil.dpToPx(getContext(), 14);
        int textSideMargins = (int) ResourceUtil.dpToPx(getContext(), 19);
        finishText = new TextView(getContext());
        finishText.getPaint().setFakeBoldText(true);
        finishText.setText(R.string.finish);
        finishText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        finishText.setGravity(Gravity.CENTER);
        finishText.setPadding(textSideMargins, 0, textSideMargins, 0);
        LayoutParams textLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textLayoutParam.addRule(CENTER_IN_PARENT);
        finishContainer.addView(finishText, textLayoutParam);

        // Must run last: it styles titleView, inputRow, finishContainer and every tile, and those
        // exist only after the lines above.
        onThemeChanged();
    }

    @Override
    public int getPanelHeight() {
        return panelHeight;
    }

    /**
     * Returns the live text of the input, which may differ from widgetInfo's title after typing;
     * gives an empty string if the text is null.
     */
    @Override
    public String getTitle() {
        if (titleEditText.getText() != null) {
            return titleEditText.getText().toString();
        }
        return "";
    }

    /**
     * Instance initialisers run before the constructor body, so this is already true while the
     * panel is built, even though it is declared below the constructor.
     */
    private boolean editable = true;

    /**
     * Stores the flag read by tile clicks and fades all four tiles, folder included, to 0.3 or
     * back to 1. Call refreshLastItemAlpha afterwards to restore the folder tile's own state.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        for (int idx = 0; idx < itemViews.size(); idx++) {
            final ItemView item = itemViews.get(idx);
            final float alpha = editable ? 1f : 0.3f;
            item.setContentViewAlpha(alpha);
        }
    }

    /**
     * Dims the last tile (the folder tile) to 0.3 when presenter.hasFolder() is true, otherwise
     * sets it to 1, overriding what setEditable set. Needs the presenter to be set.
     */
    public void refreshLastItemAlpha() {
        final ItemView item = itemViews.get(itemViews.size() - 1);
        final float alpha = presenter.hasFolder() ? 0.3f : 1f;
        item.setContentViewAlpha(alpha);
    }

    /**
     * Slides from translation 0 to contentHeight over 300 ms, then runs onEnd if it is not null.
     * It always starts at 0. Cancelling a ValueAnimator also fires onAnimationEnd, so a show()
     * that cancels this hide still runs onEnd.
     */
    public void hide(final Runnable onEnd) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, contentHeight);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> setTranslationY((Float) animation.getAnimatedValue()));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        valueAnimator.start();
        animator = valueAnimator;
    }

    /**
     * Slides back from contentHeight to 0 over 300 ms with no end callback, always starting at
     * contentHeight rather than the current translation.
     */
    public void show() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(contentHeight, 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                setTranslationY(val);
            }
        });
        valueAnimator.start();
        animator = valueAnimator;
    }

    /**
     * Sends the current text on any IME action, not only done. Returning false leaves the action
     * unconsumed, so the default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getText() != null) {
            //防空指针处理
            presenter.onTitleChanged(widgetInfo, v.getText().toString());
        }
        return false;
    }

    /**
     * Reapplies colours and fresh drawables from ResourceUtil, including each tile's theme; call
     * it again after a theme switch.
     */
    public void onThemeChanged() {
        int mainTextColor = ResourceUtil.getColor("default_maintext_gray");
        titleView.setTextColor(mainTextColor);

        int inputTextColor = ResourceUtil.getColor("default_maintext_gray");
        titleEditText.setTextColor(inputTextColor);
        inputRow.setBackgroundDrawable(createButtonBackground(getContext()));
        editIcon.setImageDrawable(ResourceUtil.getDrawable("website-word.svg", 480));
        finishText.setTextColor(mainTextColor);
        finishContainer.setBackgroundDrawable(createButtonBackground(getContext()));
        for (final ItemView item : itemViews) {
            item.applyTheme();
        }

    }

    /**
     * Casts to NaviEditPresenter, so any other BasePresenter throws ClassCastException here.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (NaviEditPresenter) presenter;
    }

    /**
     * Stores the widget and copies its title into the input. If the title is non-empty and the
     * input has focus, the cursor moves to the end, for example after position 4 for "Maps". A
     * null widgetInfo is stored, but the input text stays as it was.
     */
    @Override
    public void setWidgetInfo(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
        if (widgetInfo != null) {
            final String title = widgetInfo.getTitle();
            titleEditText.setText(widgetInfo.getTitle());
            if (!TextUtils.isEmpty(title) && titleEditText.isFocused()) {
                titleEditText.setSelection(title.length());
            }
        }
    }

    /**
     * One action tile: a 24dp icon above an 11dp bold title, centred in a FrameLayout whose
     * background is the rounded button drawable.
     */
    private static class ItemView extends FrameLayout {
        private final int itemId;
        private final String iconName;
        private TextView titleView;
        private ImageView icon;

        public ItemView(Context context, int itemId, int titleId, String iconName) {
            super(context);
            this.itemId = itemId;
            this.iconName = iconName;
            LinearLayout contentView = new LinearLayout(getContext());
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            icon = new ImageView(getContext());
            int iconSize = (int) ResourceUtil.dpToPx(getContext(), 24);
            contentView.addView(icon, iconSize, iconSize);
            titleView = new TextView(getContext());
            titleView.setText(titleId);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 11));
            LinearLayout.LayoutParams titleViewLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            titleViewLayoutParam.topMargin = (int) ResourceUtil.dpToPx(getContext(), 4);
            contentView.addView(titleView, titleViewLayoutParam);

            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            addView(contentView, param);
        }

        /**
         * Sets a new background drawable and reloads the icon by its stored name. The title text
         * stays as set from the string id in the constructor.
         */
        public void applyTheme() {
            setBackgroundDrawable(getButtonBackground(getContext()));
            int textColor = ResourceUtil.getColor("default_maintext_gray");
            titleView.setTextColor(textColor);
            icon.setImageDrawable(ResourceUtil.getDrawable(iconName, 480));

        }

        public int getItemId() {
            return itemId;
        }

        /**
         * Fades only the icon and title; the background stays opaque, so a dimmed tile keeps its
         * shape.
         */
        public void setContentViewAlpha(float alpha) {
            icon.setAlpha(alpha);
            titleView.setAlpha(alpha);
        }
    }
}
