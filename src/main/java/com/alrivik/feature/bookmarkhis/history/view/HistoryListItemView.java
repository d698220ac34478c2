/*
 * Draws one history row: a round favicon holder, a bold title with an optional label beside it, a
 * host subtitle below, a visit time on the right and a bottom divider, plus a checkbox placed just
 * off the left edge. The first constructor call reads all sizes into static fields that every row
 * shares; onMeasure fixes the row height and caps the title and subtitle widths, and onLayout
 * places the children from those sizes. Mode switches and flyIn/flyOut feed a 0..1 progress into
 * applyAnimationProgress, which shifts content right by translation so the checkbox slides into
 * view. In edit mode a click toggles selection, otherwise it asks HistoryView to delete the item;
 * a long click opens the item menu.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import bookmark.BookmarkHistoryHelper;
import com.bririlin.browser.R;
import com.uc.browser.IField;
import com.alrivik.feature.bookmarkhis.bookmark.view.ImageWrapperView;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class HistoryListItemView extends IHistoryListItemView {
    @IField("mTitleView")
    private TextView titleView;
    /**
     * Plain text from setTitle, kept apart from the view so getTitle can rebuild the title with or
     * without the label.
     */
    private CharSequence title;
    private TextView labelView;
    private ImageView favIcon;
    @IField("mCheckBox")
    private ImageWrapperView checkBox;
    private View divider;
    private FrameLayout dividerContainer;
    /**
     * Current edit-mode slide animator, null until the first flyAnim call; each flyAnim call
     * cancels it and replaces it.
     */
    private ValueAnimator flyAnimator;
    private float leftIconTranX;
    private Drawable checkOnIcon;

    private final int VIEW_FLY_DURATION = 300;
    private TextView subTitleView;
    private TextView timeView;
    private String url;
    /**
     * Either MODE_NORMAL or MODE_EDIT; it decides what a click does, how much width onMeasure
     * gives the title and subtitle, and where onLayout puts the label.
     */
    private int mode = MODE_NORMAL;
    private static int commonPadding;

    /**
     * Holder bound by setData; clicks pass it to HistoryView, and a click in edit mode writes the
     * selection into its item.
     */
    private HistoryItemHolder data;

    /**
     * Set by bindListener and cast to HistoryView on click; while it is null, clicks do nothing.
     */
    private HistoryAdapterListener historyView;
    private int position;

    /**
     * Pixel sizes shared by every row, filled once by the first constructor; later rows reuse
     * these values as they are.
     */
    private static int iconTitleGap;
    private static int checkBoxGap;
    private static int titleEndMargin;
    private static int dividerStartInset;
    private static int dividerEndInset;
    private static int dividerHeight;
    private static int subTitleTop;
    private static int rightIconSize;
    private static int itemPaddingTop;
    private static int favIconContainerSize;
    private static int favIconSize;
    private static int favIconCornerRadius;
    private static int itemHeight;
    private static int checkBoxWidth;

    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;
    private static int editModeOffset;
    private static int labelGap;

    private FrameLayout iconContainer;
    /**
     * Guards the one-time static size loading in the constructor.
     */
    private static boolean isConstantsInit = false;

    public HistoryListItemView(Context context) {
        super(context);

        if (!isConstantsInit) {
            isConstantsInit = true;
            favIconContainerSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_fav_icon_container_size);
            // Half the container side as the corner radius turns the square icon background into a
            // circle.
            favIconCornerRadius = favIconContainerSize / 2;
            favIconSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_fav_icon_size);
            itemPaddingTop = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_paddingtop);
            itemHeight = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_height);
            checkBoxWidth = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_checkbox_width);
            rightIconSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_right_icon_size);
            commonPadding = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_common_padding);
            iconTitleGap = DimenUtil.dpToPx(10);
            checkBoxGap = DimenUtil.dpToPx(16);
            titleEndMargin = DimenUtil.dpToPx(16);
            dividerStartInset = DimenUtil.dpToPx(56);
            dividerEndInset = DimenUtil.dpToPx(20);
            dividerHeight = DimenUtil.dpToPx(0.5f);
            subTitleTop = DimenUtil.dpToPx(32);
            labelGap = DimenUtil.dpToPx(6);
            editModeOffset = DimenUtil.dpToPx(33);
        }

        setBackgroundDrawable(ResourceUtil.getListItemBackground());

        iconContainer = new FrameLayout(getContext());
        addView(iconContainer);

        favIcon = new ImageView(getContext());
        iconContainer.addView(favIcon);

        // The label reuses this size so its text matches the title height.
        int titleSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_title);
        titleView = new TextView(getContext());
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        addView(titleView);

        subTitleView = new TextView(getContext());
        int bookmarkitem_subtitle2 = R.dimen.bookmarkitem_subtitle;
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(bookmarkitem_subtitle2));
        subTitleView.setSingleLine();
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setIncludeFontPadding(false);
        addView(subTitleView);

        labelView = new TextView(getContext());
        labelView.setSingleLine();
        labelView.setTypeface(null, Typeface.BOLD);
        labelView.setIncludeFontPadding(false);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) titleSize);
        addView(labelView);
        // The label stays hidden until setLabel receives non-empty text.
        labelView.setVisibility(View.GONE);

        int timeSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_subtitle);
        timeView = new TextView(getContext());
        timeView.setSingleLine();
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setIncludeFontPadding(false);
        addView(timeView);

        dividerContainer = new FrameLayout(getContext());
        addView(dividerContainer);
        divider = new View(getContext());
        dividerContainer.addView(divider);

        // The checkbox starts fully transparent; switchToEditMode raises its alpha to 1 and the
        // slide animation moves it into view.
        if (checkBox == null) {
            checkBox = new ImageWrapperView(getContext());
            checkBox.setAlpha(0f);
            addView(checkBox);
            configCheckBoxIcon();
        }
        // Applies the current theme colors now, so the row is colored before any later theme
        // change.
        onThemeChanged();
        // The row is its own click and long-click listener; see onClick and onLongClick below.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The icon container sits at the left padding and is centered vertically: with a 64 px row
        // and a 40 px container, top is (64 - 40) / 2 = 12.
        int left = commonPadding;
        int right = left + favIconContainerSize;
        int top = (getHeight() - favIconContainerSize) / 2;
        int bottom = top + favIconContainerSize;

        iconContainer.layout(left, top, right, bottom);

        // Centers the favicon inside its container: with a 40 px container and a 24 px icon, the
        // inset is 8, giving the rectangle 8..32.
        int iconlayout = (favIconContainerSize - favIconSize) / 2;
        int favIconRight = iconlayout + favIconSize;
        favIcon.layout(iconlayout, iconlayout, favIconRight, favIconRight);

        if (titleView.getVisibility() == View.VISIBLE) {
            // The title starts after the icon plus a gap, at a fixed top. The animation shift is
            // applied later as translation, not here.
            int titleLeft = iconContainer.getRight() + iconTitleGap;
            int titleRight = titleLeft + titleView.getMeasuredWidth();
            int titleTop = itemPaddingTop;
            int titleBottom = titleTop + titleView.getMeasuredHeight();
            titleView.layout(titleLeft, titleTop, titleRight, titleBottom);
        }

        if (labelView.getVisibility() == View.VISIBLE) {
            // Layout positions ignore translation. In edit mode, if the label has not yet been
            // translated, this adds the title's shift so the label still sits right after the
            // shifted title.
            int labelLeft = titleView.getRight() + labelGap;
            if (isEditMode() && labelView.getTranslationX() == 0) {
                labelLeft += titleView.getTranslationX();
            }
            int labelRight = labelLeft + labelView.getMeasuredWidth();
            int labelTop = itemPaddingTop;
            int labelBottom = labelTop + labelView.getMeasuredHeight();
            labelView.layout(labelLeft, labelTop, labelRight, labelBottom);
        }

        if (timeView.getVisibility() == View.VISIBLE) {
            // The time is right-aligned and is never moved by applyAnimationProgress.
            int timeRight = getWidth() - commonPadding;
            int timeLeft = timeRight - timeView.getMeasuredWidth();
            int timeTop = itemPaddingTop;
            int timeBottom = timeTop + timeView.getMeasuredHeight();
            timeView.layout(timeLeft, timeTop, timeRight, timeBottom);
        }

        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            // Because the icon's left edge equals commonPadding, the checkbox's right edge lands
            // at 0 and the checkbox starts off-screen at -checkBoxWidth. At full progress it moves
            // by checkBoxWidth + checkBoxGap, so its left edge ends at 16 dp.
            int checkBoxRight = iconContainer.getLeft() - commonPadding;
            int checkBoxLeft = checkBoxRight - checkBoxWidth;
            int checkBoxTop = (getHeight() - checkBoxWidth) / 2;
            int checkBoxBottom = checkBoxTop + checkBoxWidth;
            checkBox.layout(checkBoxLeft, checkBoxTop, checkBoxRight, checkBoxBottom);
        }

        // A strip dividerHeight tall along the bottom, inset 56 dp on the left and 20 dp on the
        // right; the divider inside is laid out full-size and cut to the strip by its container.
        dividerContainer.layout(dividerStartInset, getHeight() - dividerHeight, getWidth() - dividerEndInset, getHeight());
        divider.layout(0, 0, getWidth(), getHeight());

        // The subtitle shares the title's left edge and sits at the fixed subTitleTop offset below
        // it.
        if (subTitleView.getVisibility() == View.VISIBLE) {
            int subTitleLeft = iconContainer.getRight() + iconTitleGap;
            int subTitleRight = subTitleLeft + subTitleView.getMeasuredWidth();
            int subTitleTop2 = HistoryListItemView.subTitleTop;
            int subTitleBottom = subTitleTop2 + subTitleView.getMeasuredHeight();
            subTitleView.layout(subTitleLeft, subTitleTop2, subTitleRight, subTitleBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the superclass settle the width, then forces the height to itemHeight whatever the
        // height spec asks for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, itemHeight);

        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            int checkBoxMeasuredWidth = View.MeasureSpec.makeMeasureSpec(checkBoxWidth, MeasureSpec.EXACTLY);
            int checkBoxMeasuredHeight = View.MeasureSpec.makeMeasureSpec(checkBoxWidth, MeasureSpec.EXACTLY);
            checkBox.measure(checkBoxMeasuredWidth, checkBoxMeasuredHeight);
        }

        int iconContainerMeasured = View.MeasureSpec.makeMeasureSpec(favIconContainerSize, MeasureSpec.EXACTLY);
        iconContainer.measure(iconContainerMeasured, iconContainerMeasured);

        int favIconMeasured = View.MeasureSpec.makeMeasureSpec(favIconSize, MeasureSpec.EXACTLY);
        favIcon.measure(favIconMeasured, favIconMeasured);

        // The time and the label are measured UNSPECIFIED so they take their natural width; the 0
        // size has no effect in that mode.
        int timeMaxWidth = 0;
        if (timeView.getVisibility() == View.VISIBLE) {
            int timeMeasureWidth = View.MeasureSpec.makeMeasureSpec(timeMaxWidth, MeasureSpec.UNSPECIFIED);
            int timeMeasureHeight = View.MeasureSpec.makeMeasureSpec(timeMaxWidth, MeasureSpec.UNSPECIFIED);
            timeView.measure(timeMeasureWidth, timeMeasureHeight);
        }

        if (labelView.getVisibility() == View.VISIBLE) {
            int labelWidthMeasure = View.MeasureSpec.makeMeasureSpec(timeMaxWidth, MeasureSpec.UNSPECIFIED);
            int labelHeightMeasure = View.MeasureSpec.makeMeasureSpec(timeMaxWidth, MeasureSpec.UNSPECIFIED);
            labelView.measure(labelWidthMeasure, labelHeightMeasure);
        }

        // Title width budget: for example, 1080 - 2*48 padding - 120 icon - 30 gap - 150 time - 48
        // end margin = 636 px. A visible label also takes its own width plus two gaps, and edit
        // mode takes editModeOffset, since content shifts right by that amount.
        int titleMaxWidth = getMeasuredWidth() - commonPadding * 2 - favIconContainerSize - iconTitleGap;

        titleMaxWidth -= timeView.getMeasuredWidth();
        titleMaxWidth -= titleEndMargin;

        if (isLabelShowing()) {
            titleMaxWidth -= labelGap * 2;
            titleMaxWidth -= labelView.getMeasuredWidth();
        }
        if (isEditMode() && isEditable()) {
            titleMaxWidth -= editModeOffset;
        }

        int titleWidthSpecUnspecified = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int titleHeightSpecUnspecified = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        //do title measure
        titleView.measure(titleWidthSpecUnspecified, titleHeightSpecUnspecified);

        if (titleView.getMeasuredWidth() > titleMaxWidth) {
            int titleWidthSpecExactly = View.MeasureSpec.makeMeasureSpec(titleMaxWidth, MeasureSpec.EXACTLY);
            titleView.measure(titleWidthSpecExactly, titleHeightSpecUnspecified);
        }

        int dividerWidth = getWidth() - dividerStartInset - dividerEndInset;
        divider.measure(dividerWidth, dividerHeight);
        dividerContainer.measure(dividerWidth, dividerHeight);

        // The subtitle sits under the title and clear of the time, so its budget skips the time
        // width; edit mode also takes off the checkbox width, its gap, the right icon size and the
        // end margin.
        int subTitleMaxWidth = getMeasuredWidth() - commonPadding * 2 - favIconContainerSize - iconTitleGap;
        if (isEditMode() && isEditable()) {
            subTitleMaxWidth -= (checkBoxWidth + checkBoxGap + rightIconSize + titleEndMargin);
        }
        titleWidthSpecUnspecified = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        titleHeightSpecUnspecified = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        subTitleView.measure(titleWidthSpecUnspecified, titleHeightSpecUnspecified);
        if (subTitleView.getMeasuredWidth() > subTitleMaxWidth) {
            int subTitlaMeasureWidth = View.MeasureSpec.makeMeasureSpec(subTitleMaxWidth, MeasureSpec.EXACTLY);
            subTitleView.measure(subTitlaMeasureWidth, titleHeightSpecUnspecified);
        }
    }

    /**
     * Reapplies theme colors and checkbox images to every part that exists. The constructor calls
     * it once after building the views; later theme switches must call it again.
     */
    public void onThemeChanged() {
        configCheckBoxIcon();
        if (titleView != null) {
            titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }
        if (labelView != null) {
            labelView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        }
        if (timeView != null) {
            timeView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        }
        if (divider != null) {
            divider.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        }
        if (subTitleView != null) {
            subTitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        }
        if (null != iconContainer) {
            iconContainer.setBackground(ResourceUtil.getRoundRectDrawable(favIconCornerRadius, favIconCornerRadius, favIconCornerRadius, favIconCornerRadius, ResourceUtil.getColor("onpage_bg_grey")));
        }
    }

    /**
     * Loads the off and on drawables as the checkbox's normal and selected images, so setSelected
     * swaps between them, then asks for a new layout at the fixed icon size.
     */
    private void configCheckBoxIcon() {
        if (checkBox != null) {
            checkOnIcon = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");
            Drawable checkOffIcon = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
            checkBox.setNormalImage(checkOffIcon);
            checkBox.setSelectedImage(checkOnIcon);
            checkBox.setImageSize(checkBoxWidth);
            checkBox.requestLayout();
        }
    }

    public Drawable getFavIcon() {
        if (this.favIcon != null) {
            return this.favIcon.getDrawable();
        }
        return null;
    }

    public void setIcon(Drawable favIcon) {
        if (this.favIcon != null) {
            this.favIcon.setImageDrawable(favIcon);
        }
    }

    public void setTextViewTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void clearLabel() {
        labelView.setText("");
        labelView.setVisibility(View.GONE);
    }

    /**
     * Label visibility follows the text: null or empty text hides it, anything else shows it.
     */
    public void setLabel(CharSequence text, boolean force) {
        if (labelView != null) {
            labelView.setText(text);
            labelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Returns "" when no title was set. When the label is visible and not blank, its text is
     * appended with no separator, so title "News" and label "(3)" give "News(3)".
     */
    public String getTitle() {
        if (title == null) {
            return "";
        }
        if (labelView != null && labelView.getVisibility() == View.VISIBLE) {
            if (StringUtils2.isNotBlank(labelView.getText().toString())) {
                return title.toString() + labelView.getText().toString();
            }
        }
        return title.toString();
    }

    public String getSubTitle() {
        if (subTitleView != null) {
            return subTitleView.getText().toString();
        }
        return "";
    }

    /**
     * Only changes the checkbox image; onClick also writes the value into the item.
     */
    public void setCheckBoxelected(boolean flag) {
        if (checkBox != null) {
            checkBox.setSelected(flag);
        }
    }

    private boolean isEditMode() {
        return mode == MODE_EDIT;
    }

    private boolean isEditable() {
        return true;
    }

    private boolean isLabelShowing() {
        return labelView != null && labelView.getVisibility() == View.VISIBLE;
    }

    /**
     * A repeated call does nothing. Long click is turned off so the item menu cannot open while
     * selecting.
     */
    public void switchToEditMode() {
        if (isEditMode()) {
            return;
        }
        this.mode = MODE_EDIT;

        setOnLongClickListener(null);
        if (isEditable()) {
            if (checkBox != null) {
                checkBox.setAlpha(1);
            }
        } else {
            setEnabled(false);
        }
        // Unless a fly animation is running, a posted task jumps straight to progress 1, so a row
        // not moved by flyIn still ends fully shifted.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (!isAnimatingView(HistoryListItemView.this)) {
                    applyAnimationProgress(HistoryListItemView.this, 1);
                }
            }
        });
    }

    /**
     * Alpha is restored even when the row is already in normal mode, before the early return.
     */
    public void switchToNormalMode() {
        if (getAlpha() != 1f) {
            setAlpha(1f);
        }

        if (isNormalMode()) {
            return;
        }

        this.mode = MODE_NORMAL;
        setOnLongClickListener(this);
        // The reverse fly's end listener clears the checkbox alpha once the animation finishes
        // without being cancelled.
        if (isRunningAnimation()) {
            //Wait for animation to be over.
        } else {
            if (isEditable()) {
                if (checkBox != null) {
                    checkBox.setAlpha(0);
                }
            } else {
                setEnabled(true);
            }
        }
        // Unless a fly animation is running, a posted task resets progress to 0 so the row ends
        // unshifted.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (!isAnimatingView(HistoryListItemView.this)) {
                    applyAnimationProgress(HistoryListItemView.this, 0);
                }
            }
        });
    }

    private boolean isNormalMode() {
        return (mode == MODE_NORMAL);
    }

    @Override
    public void flyIn() {
        if (!isEditable()) {
            return;
        }

        flyAnim(true);
    }

    @Override
    public void flyOut() {
        if (!isEditable()) {
            return;
        }

        flyAnim(false);
    }

    static void resetCheckBoxAlpha(HistoryListItemView target) {
        if (null != target.checkBox) {
            target.checkBox.setAlpha(0);
        }
    }

    /**
     * A forward fly always runs 0 to 1. A backward fly starts from the last animator's current
     * value, so reversing halfway (say at 0.6) runs 0.6 to 0 without a jump; with no earlier
     * animator it starts at 1.
     */
    private void flyAnim(final boolean forward) {
        float startValue = 1.0f;

        if (flyAnimator != null) {
            startValue = (Float) flyAnimator.getAnimatedValue();
            flyAnimator.cancel();
        }

        if (forward) {
            flyAnimator = ValueAnimator.ofFloat(0f, 1f);
        } else {
            flyAnimator = ValueAnimator.ofFloat(startValue, 0f);
        }

        flyAnimator.setDuration(VIEW_FLY_DURATION);

        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float stepValue = (Float) animation.getAnimatedValue();
                applyAnimationProgress(HistoryListItemView.this, stepValue);
            }
        });

        // Cancelling an Android animator still calls onAnimationEnd. This per-listener flag keeps
        // a reverse fly that is cut short by a new fly from hiding the checkbox.
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!forward && !cancelled) {
                    resetCheckBoxAlpha(HistoryListItemView.this);
                }
            }
        });

        flyAnimator.start();
    }

    private boolean isRunningAnimation() {
        return flyAnimator != null && flyAnimator.isRunning();
    }

    static boolean isAnimatingView(HistoryListItemView view) {
        return view.isRunningAnimation();
    }

    protected void setLeftIconTranX(float x) {
        leftIconTranX = x;
    }

    private float getLeftIconTranX() {
        return leftIconTranX;
    }

    protected void setRigtIconTranX(float x) {
    }

    /**
     * Only visible views are moved; a hidden view keeps its old translation, which is why onLayout
     * checks the label's translation.
     */
    protected void offsetView(View view, float x){
        if(view != null && view.getVisibility() == View.VISIBLE){
            view.setTranslationX(x);
        }
    }

    /**
     * Progress 0 is normal and 1 is fully in edit mode. At 0.5 with editModeOffset 33 dp, the
     * title, label, icon, divider and subtitle move 16.5 dp, and the checkbox moves half of
     * checkBoxWidth + checkBoxGap; the time view stays put.
     */
    static void applyAnimationProgress(HistoryListItemView target, float progress) {

        int slideRightTransX = -(rightIconSize + commonPadding);
        float slideLeftTransX = editModeOffset * progress;
        float slideCheckBoxTransX = (checkBoxWidth + checkBoxGap) * progress;

        target.setLeftIconTranX(slideLeftTransX);
        target.offsetView(target.checkBox, slideCheckBoxTransX);
        target.offsetView(target.titleView, slideLeftTransX);
        target.offsetView(target.labelView, slideLeftTransX);
        target.offsetView(target.iconContainer, slideLeftTransX);
        target.offsetView(target.divider, slideLeftTransX);
        target.offsetView(target.subTitleView, slideLeftTransX);

        target.setRigtIconTranX(slideRightTransX * progress);
        target.invalidate();
    }

    /**
     * In edit mode a click flips the checkbox, stores the value on the item and asks the window to
     * refresh its select-all state. Otherwise it hands the item and its position to
     * HistoryView.deleteHistoryItem.
     */
    @Override
    public void onClick(View v) {
        if (historyView == null) {
            return;
        }
        if (isEditMode()) {
            boolean result = !checkBox.isSelected();
            setCheckBoxelected(result);
            data.getItem().setSelected(result);
            getData();
            checkBox.isSelected();
            ((HistoryView) historyView).mHistoryWindow.updateSelectAllState();
        } else {
            ((HistoryView) historyView).deleteHistoryItem(getData(), this.position);
        }
    }

    /**
     * Always consumes the event; in edit mode this listener is detached, so no menu opens there.
     */
    @Override
    public boolean onLongClick(final View v) {
        if (historyView != null) {
            ((HistoryView) historyView).showItemMenu(v, getData(), this.position);
        }
        return true;
    }

    public void setTime(String time) {
        if (timeView != null) {
            timeView.setText(time);
        }
    }

    public void setSubTitle(String subtitle) {
        if (subTitleView != null) {
            subTitleView.setText(subtitle);
        }
    }

    public String getUrl() {
        return url;
    }

    public HistoryItemHolder getData() {
        return data;
    }

    /**
     * Fills the subtitle with a host from the URL: type 1001 uses getHostFromUrl, other types use
     * normalizeHost. A failure while formatting the visit time is ignored, which leaves the
     * earlier time text in place. Null data or a null item stores the holder but updates nothing.
     */
    public void setData(HistoryItemHolder data) {
        this.data = data;
        if (this.data != null && this.data.getItem() != null) {
            if (this.data.getItem().getType() == 1001) {
                String url = this.data.getItem().getUrl();
                this.setSubTitle(BookmarkHistoryHelper.getHostFromUrl(url));
            } else {
                this.setSubTitle(BookmarkHistoryHelper.normalizeHost(this.data.getItem().getUrl()));
            }

            try {
                long time = this.data.getItem().getVisitTime();
                this.setTime(DateFormatUtil.formatTime(time));
            } catch (Exception e) {
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A disabled row is dimmed to 40% alpha and stops taking clicks; enabling it restores full
     * alpha and clickability.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setAlpha(1.0f);
            setClickable(true);
        } else {
            setAlpha(0.4f);
            setClickable(false);
        }
    }

    /**
     * Must be called before clicks have any effect; the position is passed along with the data to
     * the delete and menu calls.
     */
    public void bindListener(HistoryAdapterListener historyView, int position) {
        this.historyView = historyView;
        this.position = position;
    }
}
