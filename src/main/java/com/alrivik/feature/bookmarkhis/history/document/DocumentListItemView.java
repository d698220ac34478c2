/*
 * Draws one row of the document history list: favicon, bold single-line title, visit-time
 * subtitle, trailing icon, a bottom divider and a checkbox used in edit mode. Children are made in
 * the constructor and placed by hand in onMeasure and onLayout from pixel sizes cached in static
 * fields. Edit mode and the flyIn/flyOut animations slide the checkbox and content right through
 * translationX, without a relayout. Clicks, long clicks and selection changes go to the bound
 * listener, cast to DocumentView, together with the row position.
 */
package com.alrivik.feature.bookmarkhis.history.document;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.view.ImageWrapperView;
import com.alrivik.feature.bookmarkhis.history.view.IHistoryListItemView;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Date;

import app.sysinfo.DimenUtil;

import dochistory.HistoryItem;

public class DocumentListItemView extends IHistoryListItemView {
    /**
     * Pixel sizes shared by all rows, filled by the first constructor call only.
     */
    private static int checkboxMargin;
    private static int checkboxWidth;
    private static int commonPadding;
    private static int contentStartX;
    private static int dividerHeight;
    private static int editOffset;
    private static int favIconContainerSize;
    private static int iconTextMargin;
    private static int itemHeight;
    private static int paddingTop;
    private static int rightIconSize;
    private static int rightMargin;
    private static int rightPadding;
    /**
     * Once set, later rows skip loading, so the cached sizes are not read again.
     */
    private static boolean sResourcesLoaded;
    private static int subtitleTop;
    /**
     * Current fly animation, or null before the first flyIn/flyOut; its animated value is the edit
     * progress from 0 to 1.
     */
    private ValueAnimator animator;
    private ImageWrapperView checkBox;
    private HistoryItem data;
    private View divider;
    private TextView titleView;
    /**
     * Position passed to the listener with each click, long click and selection change.
     */
    private int position;
    private DocumentItemListener listener;
    /**
     * Only stored for getUrl; the row never displays it.
     */
    private String url;
    private CharSequence title;
    /**
     * 0 is normal mode and 1 is edit mode. Only switchToEditMode and switchToNormalMode change it.
     */
    private int mode = 0;
    private ImageView icon;
    private TextView subtitleView;
    /**
     * Holds only the divider and fixes the divider's bounds to a strip along the bottom edge.
     */
    private FrameLayout container;
    private ImageView rightIcon;
    public DocumentListItemView(Context context) {
        super(context);
        // dp values are converted once, with the display density at the moment the first row is
        // created.
        if (!sResourcesLoaded) {
            sResourcesLoaded = true;
            favIconContainerSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_fav_icon_container_size);
            paddingTop = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_paddingtop);
            itemHeight = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_height);
            checkboxWidth = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_checkbox_width);
            rightIconSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_right_icon_size);
            commonPadding = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_common_padding);
            iconTextMargin = DimenUtil.dpToPx(10.0f);
            checkboxMargin = DimenUtil.dpToPx(16.0f);
            rightPadding = DimenUtil.dpToPx(16.0f);
            contentStartX = DimenUtil.dpToPx(56.0f);
            rightMargin = DimenUtil.dpToPx(20.0f);
            dividerHeight = DimenUtil.dpToPx(0.5f);
            subtitleTop = DimenUtil.dpToPx(32.0f);
            editOffset = DimenUtil.dpToPx(33.0f);
        }
        setBackground(ResourceUtil.getListItemBackground());
        this.icon = new ImageView(getContext());
        addView(this.icon);
        int textSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_title);
        this.titleView = new TextView(getContext());
        // Style 1 is Typeface.BOLD. Unit 0 in setTextSize is pixels, because the dimension is
        // already in px.
        this.titleView.setTypeface(null, 1);
        this.titleView.setTextSize(0, textSize);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Without font padding, the fixed tops that onLayout uses line up with the text itself.
        this.titleView.setIncludeFontPadding(false);
        addView(this.titleView);
        this.subtitleView = new TextView(getContext());
        this.subtitleView.setTextSize(0, ResourceUtil.getDimension(R.dimen.bookmarkitem_subtitle));
        this.subtitleView.setSingleLine();
        this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleView.setIncludeFontPadding(false);
        addView(this.subtitleView);
        this.container = new FrameLayout(getContext());
        addView(this.container);
        this.divider = new View(getContext());
        this.container.addView(this.divider);
        this.rightIcon = new ImageView(getContext());
        addView(this.rightIcon);
        // The checkbox is always null at this point. It is created transparent and becomes visible
        // only in edit mode or through a fly animation.
        if (this.checkBox == null) {
            this.checkBox = new ImageWrapperView(getContext());
            this.checkBox.setAlpha(0.0f);
            addView(this.checkBox);
            configCheckBoxIcon();
        }
        // Applies theme colors to the text and divider, loads the trailing icon and re-applies the
        // checkbox images.
        onThemeChanged();
        // The row handles its own clicks and long clicks; edit mode removes the long-click handler
        // again.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Called when a fly-out finishes without being cancelled, so the checkbox disappears only once
     * the content has slid back.
     */
    static void resetCheckBoxAlpha(DocumentListItemView view) {
        View checkBox = view.checkBox;
        if (checkBox != null) {
            checkBox.setAlpha(0.0f);
        }
    }

    /**
     * Lets the posted mode-switch runnable skip snapping while an animator is driving the offsets.
     */
    static boolean isAnimating(DocumentListItemView view) {
        return view.isRunningAnimation();
    }

    // Shifts the checkbox and the content to the right by the given edit-mode progress (0..1).
    static void applyAnimationProgress(DocumentListItemView view, float progress) {
        // Example: at progress 0.5 the content moves 16.5dp (half of editOffset) and the checkbox
        // moves half of its width plus checkboxMargin. The right icon is never offset, so it stays
        // in place in both modes.
        float contentOffset = editOffset * progress;
        float checkBoxOffset = (checkboxWidth + checkboxMargin) * progress;
        view.offsetView(view.checkBox, checkBoxOffset);
        view.offsetView(view.titleView, contentOffset);
        view.offsetView(view.icon, contentOffset);
        view.offsetView(view.divider, contentOffset);
        view.offsetView(view.subtitleView, contentOffset);
        view.invalidate();
    }

    /**
     * The checkbox shows the off or the on image according to its selected state, which
     * setCheckBoxelected sets.
     */
    private void configCheckBoxIcon() {
        if (this.checkBox != null) {
            this.checkBox.setNormalImage(ResourceUtil.getImage("setting_item_checkbox_off.svg"));
            this.checkBox.setSelectedImage(ResourceUtil.getImage("setting_item_checkbox_on.svg"));
            this.checkBox.setImageSize(checkboxWidth);
            this.checkBox.requestLayout();
        }
    }

    /**
     * A fly-in always runs 0 to 1. A fly-out runs from the current progress down to 0, so
     * reversing mid-way carries on from where the old animation stopped. Example: a fly-out
     * started at 0.6 runs 0.6 to 0 over the full 300 ms.
     */
    private void flyAnim(final boolean appear) {
        float start;
        if (this.animator != null) {
            // Reads the progress reached before cancelling. If the old animator had already
            // finished, this is its end value.
            start = ((Float) this.animator.getAnimatedValue()).floatValue();
            // cancel() also fires the old listener's onAnimationEnd; a cancelled fly-out leaves
            // the checkbox alpha as it is.
            this.animator.cancel();
        } else {
            // With no earlier animation the row is taken to be fully in edit position, so a first
            // fly-out starts at 1.
            start = 1.0f;
        }
        if (appear) {
            this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        } else {
            this.animator = ValueAnimator.ofFloat(start, 0.0f);
        }
        this.animator.setDuration(300L);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DocumentListItemView.applyAnimationProgress(DocumentListItemView.this, ((Float) animation.getAnimatedValue()).floatValue());
            }
        });
        this.animator.addListener(new AnimatorListenerAdapter() {
            // Each animator gets its own flag, so cancelling one does not mark the animation that
            // replaces it.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!appear && !cancelled) {
                    DocumentListItemView.resetCheckBoxAlpha(DocumentListItemView.this);
                }
            }
        });
        this.animator.start();
    }

    private boolean isEditMode() {
        return this.mode == 1;
    }

    private boolean isEditable() {
        // Always true, so the setEnabled paths in the mode switches and the guards in flyIn/flyOut
        // are never taken.
        return true;
    }

    private boolean isRunningAnimation() {
        return this.animator != null && this.animator.isRunning();
    }

    private boolean isNormalMode() {
        return this.mode == 0;
    }

    /**
     * Until this is called, onClick returns at once and onLongClick does nothing.
     */
    public void bindListener(DocumentItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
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

    public HistoryItem getData() {
        return this.data;
    }

    /**
     * Returns the shown subtitle, which setData fills with the formatted visit time.
     */
    public String getSubTitle() {
        if (this.subtitleView != null) {
            return this.subtitleView.getText().toString();
        }
        return "";
    }

    public String getTitle() {
        if (this.title != null) {
            return this.title.toString();
        }
        return "";
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void onClick(View v) {
        if (this.listener == null) {
            return;
        }
        // In edit mode a tap toggles selection instead of opening the item. The checkbox, the
        // record's selected flag and then the listener are updated in that order, so the listener
        // sees the new state. This path needs data with a record set.
        if (isEditMode()) {
            boolean bSelected = !this.checkBox.isSelected();
            setCheckBoxelected(bSelected);
            this.data.getRecord().setSelected(bSelected);
            ((DocumentView) this.listener).onItemSelectionChanged(getData(), this.checkBox.isSelected(), this.position);
            return;
        }
        ((DocumentView) this.listener).onItemClick(getData(), this.position);
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        // Example: with commonPadding 16px and a 40px icon container, the icon spans x 16 to 56.
        // Title and subtitle then start at 56 plus iconTextMargin, at the fixed tops paddingTop
        // and subtitleTop.
        int left2 = commonPadding;
        int right2 = left2 + favIconContainerSize;
        int iconTop = (getHeight() - favIconContainerSize) / 2;
        this.icon.layout(left2, iconTop, right2, iconTop + favIconContainerSize);
        if (this.titleView.getVisibility() == 0) {
            int titleLeft = this.icon.getRight() + iconTextMargin;
            int titleTop = paddingTop;
            this.titleView.layout(titleLeft, titleTop, this.titleView.getMeasuredWidth() + titleLeft, this.titleView.getMeasuredHeight() + titleTop);
        }
        if (this.checkBox != null && this.checkBox.getVisibility() == 0) {
            // The icon's left edge is commonPadding, so checkboxRight works out to 0 and the
            // checkbox lies just past the left edge. Only its translation in edit mode brings it
            // into view.
            int checkboxRight = this.icon.getLeft() - commonPadding;
            int checkboxLeft = checkboxRight - checkboxWidth;
            int checkboxTop = (getHeight() - checkboxWidth) / 2;
            this.checkBox.layout(checkboxLeft, checkboxTop, checkboxRight, checkboxTop + checkboxWidth);
        }
        // The container covers the bottom dividerHeight pixels, from contentStartX to rightMargin
        // short of the right edge. The divider gets the row's full size inside it and is clipped
        // to that strip.
        this.container.layout(contentStartX, getHeight() - dividerHeight, getWidth() - rightMargin, getHeight());
        this.divider.layout(0, 0, getWidth(), getHeight());
        if (this.subtitleView.getVisibility() == 0) {
            int subtitleLeft = this.icon.getRight() + iconTextMargin;
            int subtitleTopY = subtitleTop;
            this.subtitleView.layout(subtitleLeft, subtitleTopY, this.subtitleView.getMeasuredWidth() + subtitleLeft, this.subtitleView.getMeasuredHeight() + subtitleTopY);
        }
        if (this.rightIcon != null && this.rightIcon.getVisibility() == 0) {
            // Right-aligned commonPadding from the edge; its width comes from measuring and its
            // height from rightIconSize.
            int right3 = getWidth() - commonPadding;
            int left3 = right3 - this.rightIcon.getMeasuredWidth();
            int top2 = (getHeight() - rightIconSize) / 2;
            this.rightIcon.layout(left3, top2, right3, top2 + rightIconSize);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.listener != null) {
            ((DocumentView) this.listener).onItemLongClick(v, getData(), this.position);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is always itemHeight, whatever the parent asks for.
        setMeasuredDimension(getMeasuredWidth(), itemHeight);
        if (this.checkBox != null && this.checkBox.getVisibility() == 0) {
            // 1073741824 is MeasureSpec.EXACTLY, so the checkbox, icon and right icon get fixed
            // square sizes.
            this.checkBox.measure(View.MeasureSpec.makeMeasureSpec(checkboxWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(checkboxWidth, 1073741824));
        }
        this.icon.measure(View.MeasureSpec.makeMeasureSpec(favIconContainerSize, 1073741824), View.MeasureSpec.makeMeasureSpec(favIconContainerSize, 1073741824));
        // In edit mode editOffset is also subtracted, because the title is shifted right by that
        // much.
        int availableTitleWidth = getMeasuredWidth() - (commonPadding * 2) - favIconContainerSize - iconTextMargin - rightIconSize - rightPadding;
        if (isEditMode() && isEditable()) {
            availableTitleWidth -= editOffset;
        }
        // A mode of 0 is UNSPECIFIED. The title is first measured at its natural width and
        // re-measured to an exact width only if it overflows, so short titles stay as narrow as
        // their text.
        int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        this.titleView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        if (this.titleView.getMeasuredWidth() > availableTitleWidth) {
            this.titleView.measure(View.MeasureSpec.makeMeasureSpec(availableTitleWidth, 1073741824), childHeightMeasureSpec);
        }
        int containerWidth = getWidth() - contentStartX - rightMargin;
        // The divider and its container get plain sizes here, not measure specs.
        this.divider.measure(containerWidth, dividerHeight);
        this.container.measure(containerWidth, dividerHeight);
        // Example: a 360px row with 16px padding, a 40px icon and a 10px margin leaves 278px for
        // the subtitle in normal mode. Edit mode also takes off the checkbox, its margin, the
        // right icon and its padding.
        int availableSubtitleWidth = (getMeasuredWidth() - (commonPadding * 2)) - favIconContainerSize;
        int availableSubtitleWidth2 = availableSubtitleWidth - iconTextMargin;
        if (isEditMode() && isEditable()) {
            availableSubtitleWidth2 = availableSubtitleWidth2 - checkboxWidth - checkboxMargin - rightIconSize - rightPadding;
        }
        int childWidthMeasureSpec3 = View.MeasureSpec.makeMeasureSpec(0, 0);
        int childHeightMeasureSpec3 = View.MeasureSpec.makeMeasureSpec(0, 0);
        this.subtitleView.measure(childWidthMeasureSpec3, childHeightMeasureSpec3);
        if (this.subtitleView.getMeasuredWidth() > availableSubtitleWidth2) {
            this.subtitleView.measure(View.MeasureSpec.makeMeasureSpec(availableSubtitleWidth2, 1073741824), childHeightMeasureSpec3);
        }
        if (this.rightIcon != null && this.rightIcon.getVisibility() == 0) {
            int childWidthMeasureSpec4 = View.MeasureSpec.makeMeasureSpec(rightIconSize, 1073741824);
            this.rightIcon.measure(childWidthMeasureSpec4, View.MeasureSpec.makeMeasureSpec(rightIconSize, 1073741824));
        }
    }

    /**
     * Re-reads colors and images for every child, so a theme switch needs only this call on each
     * row.
     */
    public void onThemeChanged() {
        configCheckBoxIcon();
        if (this.titleView != null) {
            this.titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }
        if (this.divider != null) {
            this.divider.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        }
        if (this.subtitleView != null) {
            this.subtitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        }
        if (this.rightIcon != null) {
            this.rightIcon.setImageDrawable(ResourceUtil.getDrawable("open_sub_setting.svg"));
        }
    }

    /**
     * translationX moves both drawing and touch position without another measure or layout pass. A
     * view that is not visible keeps its old translation.
     */
    protected void offsetView(View v, float offsetX) {
        if (v != null && v.getVisibility() == 0) {
            v.setTranslationX(offsetX);
        }
    }

    /**
     * Changes only what the checkbox shows; onClick also updates the record's flag.
     */
    public void setCheckBoxelected(boolean selected) {
        if (this.checkBox != null) {
            this.checkBox.setSelected(selected);
        }
    }

    public void setData(HistoryItem data) {
        this.data = data;
        if (this.data != null && this.data.getRecord() != null) {
            // Subtitle becomes the record's last visit time in the form yyyy-MM-dd HH:mm. A null
            // item or record, or a formatting exception, leaves the previous subtitle.
            try {
                long time = this.data.getRecord().getLastVisitedTime();
                setSubTitle(DateFormatUtil.getFormatter("yyyy-MM-dd HH:mm ").format(new Date(time)));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled rows are dimmed to 40% opacity and stop taking clicks; switchToNormalMode
        // restores full opacity.
        if (enabled) {
            setAlpha(1.0f);
            setClickable(true);
            return;
        }
        setAlpha(0.4f);
        setClickable(false);
    }

    public void setIcon(Drawable drawable) {
        if (this.icon != null && drawable != null) {
            this.icon.setImageDrawable(drawable);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSubTitle(String subtitle) {
        if (this.subtitleView != null) {
            this.subtitleView.setText(subtitle);
        }
    }

    public void setTextViewTitleColor(int color) {
        this.titleView.setTextColor(color);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void switchToEditMode() {
        if (isEditMode()) {
            return;
        }
        this.mode = 1;
        // With no long-click handler, a long press in edit mode cannot open the delete menu.
        setOnLongClickListener(null);
        if (isEditable()) {
            if (this.checkBox != null) {
                this.checkBox.setAlpha(1.0f);
            }
        } else {
            setEnabled(false);
        }
        // The checkbox is already opaque. This posted step snaps the offsets to progress 1 unless
        // a fly animation is running by then.
        ThreadManager.post(2, new DocumentListItemView$1(this, 1.0f));
    }

    public void switchToNormalMode() {
        // Opacity is restored before the mode check, so a row that is already in normal mode is
        // still undimmed.
        if (getAlpha() != 1.0f) {
            setAlpha(1.0f);
        }
        if (isNormalMode()) {
            return;
        }
        this.mode = 0;
        setOnLongClickListener(this);
        // While a fly-out is running the checkbox stays visible, and the animator hides it when it
        // ends.
        if (!isRunningAnimation()) {
            if (isEditable()) {
                if (this.checkBox != null) {
                    this.checkBox.setAlpha(0.0f);
                }
            } else {
                setEnabled(true);
            }
        }
        // Snaps the offsets back to 0 later, again skipped if an animator is running.
        ThreadManager.post(2, new DocumentListItemView$1(this, 0.0f));
    }
}
