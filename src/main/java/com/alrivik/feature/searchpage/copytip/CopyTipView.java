package com.alrivik.feature.searchpage.copytip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ai.search.SearchPageModel;
import app.context2.Logger2;
import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import presenter.BasePresenter;

/**
 * One row: icon, single-line text and a tappable action icon, with a divider along the bottom. A
 * tap on the row and a tap on the action go to different presenter calls.
 */
public class CopyTipView extends ConstraintLayout implements CopyTipDisplay, View.OnClickListener {
    protected ImageView iconView = null;
    protected TextView textView = null;
    protected ImageView actionView = null;
    private int iconSize;
    private int textSize;
    protected int actionSize = 0;
    protected int sideMargin = 0;
    private int textMarginStart;
    protected int actionPaddingLeft = 0;
    private int actionPaddingRight;
    private View dividerView;
    private int dividerHeight;

    public CopyTipView(Context context) {
        super(context);

        // All sizes are turned from dp to px once here. The text size is also passed in px, so
        // 12dp keeps the same look on any screen density.
        iconSize = DimenUtil.dpToPx(18.0f);
        sideMargin = DimenUtil.dpToPx(16.0f);
        textMarginStart = DimenUtil.dpToPx(4.0f);
        actionSize = DimenUtil.dpToPx(24.0f);
        actionPaddingLeft = DimenUtil.dpToPx(14.0f);
        actionPaddingRight = DimenUtil.dpToPx(16.0f);
        textSize = DimenUtil.dpToPx(12.0f);
        dividerHeight = DimenUtil.dpToPx(1.0f);

        ConstraintLayout.LayoutParams params;
        params = new LayoutParams(iconSize, iconSize);
        iconView = new ImageView(getContext());
        iconView.setId(generateViewId());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        params.leftMargin = sideMargin;
        addView(iconView, params);

        // A width of 0 lets the start and end constraints set the width, so the text fills the
        // space between the icon and the action.
        params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        textView = new TextView(getContext());
        textView.setGravity(Gravity.START);
        textView.setId(generateViewId());
        // This gravity replaces the START set above, because setGravity swaps the whole value
        // rather than adding to it.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // With one line and an END ellipsis, long copied text cannot push the action icon out of
        // the row.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        params.leftMargin = textMarginStart;
        params.constrainedWidth = true;
        addView(textView, params);

        params = new LayoutParams(actionSize, actionSize);
        actionView = new ImageView(getContext());
        actionView.setId(View.generateViewId());
        actionView.setScaleType(ImageView.ScaleType.CENTER);
        // The padding widens the touch area to the left, and the centred scale keeps the glyph
        // unstretched inside the 24dp box.
        actionView.setPadding(actionPaddingLeft, 0, actionPaddingRight, 0);
        actionView.setClickable(true);
        // The action keeps its own pressed state, so pressing the row does not light up the action
        // as well.
        actionView.setDuplicateParentStateEnabled(false);
        Drawable drawable = ResourceUtil.getClickBackground();
        actionView.setBackground(drawable);
        actionView.setOnClickListener(this);
        params.rightMargin = sideMargin;
        addView(actionView, params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        dividerView = new View(getContext());
        dividerView.setId(View.generateViewId());
        params.rightMargin = params.leftMargin = sideMargin;
        addView(dividerView, params);

        // The constraints can only be set after every child is added and has an id, because clone
        // copies only the views already present.
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.connect(iconView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(iconView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(iconView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(textView.getId(), ConstraintSet.START, iconView.getId(), ConstraintSet.END);
        // The text ends at the action's start. Moving the action would change how wide the text
        // can grow.
        set.connect(textView.getId(), ConstraintSet.END, actionView.getId(), ConstraintSet.START);
        set.connect(textView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(textView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(actionView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(actionView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(actionView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(dividerView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(dividerView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(dividerView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.applyTo(this);

        // The row is a click target too. onClick tells the two apart by checking which view was
        // clicked.
        setOnClickListener(this);

        // Called last so the icons and colours are set only after every child view exists.
        onThemeChanged();
    }

    private static void notifyCopyTipVisible() {
        SearchPageModel.INSTANCE.onCopyTipVisibilityChanged(true);
    }


    /**
     * This only tells the search page model that the tip is visible. It does not change this
     * view's visibility.
     */
    public static void show() {
        notifyCopyTipVisible();
    }

    private CopyTipActions presenter = null;
    private boolean canShow = false;

    /**
     * check is can be shown
     *
     * @return true -> can be shown
     */
    @Override
    public boolean isCanShow() {
        return canShow;
    }

    /**
     * is showing
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * click event
     */
    @Override
    public void onClick(View view) {
        // Clicks before a presenter is set are dropped and the tip stays as it is.
        if (presenter == null) {
            return;
        }
        if (view == actionView) {
            // Either tap hides the tip and blocks it from showing again before the presenter gets
            // the text.
            hide();
            setIsCanShow(false);
            presenter.onActionClicked(textView.getText());
        } else if (view == this) {
            hide();
            setIsCanShow(false);
            presenter.onTextClicked(textView.getText());
        }
    }

    /**
     * on theme changed
     */
    public void onThemeChanged() {
        Drawable drawable = ResourceUtil.getDrawable("searchpage_evo_copy_tip_icon.png");
        iconView.setImageDrawable(drawable);
        iconView.setColorFilter(ResourceUtil.getColor("Text_Black", 1.0f));

        textView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
        drawable = ResourceUtil.getSvgDrawable("searchpage_search_associate_list_fill.svg");
        actionView.setImageDrawable(drawable);

        // This gradient is built here but is not applied to any view.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColors(new int[]{0, 0x07000000});

        // The null check allows a call before the divider is built.
        if (dividerView != null) {
            dividerView.setBackgroundColor(ResourceUtil.getColor("Line", 1.0f));
        }
    }

    /**
     * set can be shown
     */
    @Override
    public void setIsCanShow(boolean isCanShow) {
        canShow = isCanShow;
    }

    /**
     * set presenter
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        // Only CopyTipActions presenters are accepted, and the cast below throws for any other
        // type.
        Logger2.assertNotNull(presenter);
        Logger2.assertTrue(presenter instanceof CopyTipActions);
        this.presenter = (CopyTipActions) presenter;
    }

    /**
     * set view text
     */
    @Override
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 6 && text.substring(3).toLowerCase().startsWith("http")) {
                SpannableString ss = new SpannableString(text);
                int color = ResourceUtil.getColor("Button_Blue", 1.0f);
                ss.setSpan(new ForegroundColorSpan(color), 3, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(ss);
                return;
            }
        }
        textView.setText(text);
    }

    /**
     * hide
     */
    public void hide() {
        // Returning early when already GONE means the model hears about a hide only once per
        // visible period.
        if (getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
        SearchPageModel.INSTANCE.onCopyTipVisibilityChanged(false);
    }
}
