/*
 * Builds one row of the AI tool history list: a bold title with an optional tag beside it, a
 * right-aligned time, an optional icon-and-info line, an optional image strip, a bottom divider
 * and a checkbox parked left of the row until edit mode. The first constructor caches dimensions
 * in static fields shared by every row, and onMeasure and onLayout place each child by hand from
 * them. setData and the other setters fill the content, while the mode switches and fly animations
 * slide the content by translation instead of relayout. Clicks, selection toggles and long presses
 * go to the bindCallback listener with the stored position.
 */
package com.alrivik.feature.bookmarkhis.history.aitool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.browser.IField;
import com.alrivik.feature.bookmarkhis.bookmark.view.ImageWrapperView;
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean;
import com.alrivik.feature.bookmarkhis.history.view.IHistoryListItemView;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.aitool.AiToolListener;
import app.historysearch.ImageSearchHistoryAdapter;
import app.sysinfo.DimenUtil;

public class AiToolHisItemView extends IHistoryListItemView {
    /**
     * List position handed back with every click, selection and menu callback; set by bindCallback
     * or setPosition.
     */
    private int position;
    private String url;
    private TextView timeView;
    private ImageView iconView;
    private TextView infoView;//下面的信息text
    private RecyclerView imageListView;
    private ImageSearchHistoryAdapter imageAdapter;
    private FrameLayout overlayLayout;//叠加层
    private View dividerView;
    @IField("mTitleView")
    private TextView titleView;
    @IField("mCheckBox")
    private ImageWrapperView checkBox;
    private AiToolListener callback;
    private Drawable selectedIcon;
    private TextView tagView;
    private AiHistoryViewData viewData;
    private long lastExpoTime;
    /**
     * The current or last slide animation: flyAnim reads its value so a hide starts where the
     * previous slide stopped, and isRunningAnimation checks it so a running slide wins over the
     * posted snap tasks.
     */
    private ValueAnimator flyAnimator;

    /**
     * NORMAL or EDIT; decides what a click does and whether the title and info lose editModeOffset
     * of width.
     */
    private int mode = 0;

    private static final int NORMAL = 0;
    private static final int EDIT = 1;

    /**
     * These static sizes are filled in once, by the first row constructed, and then shared by
     * every row; later constructions never recompute them.
     */
    private static int horizontalStartInset = 0;
    private static int horizontalEndInset = 0;
    private static int dividerHeight = 0;


    /**
     * Fixed height of the image strip, 36dp.
     */
    private static final int listHeight = DimenUtil.dpToPx(36.0f);
    private static int checkBoxWidth = 0;
    private static int commonPadding = 0;
    private static int itemBaseHeight = 0;
    /**
     * Whole-row height used in place of itemBaseHeight when the image strip is shown, 96dp.
     */
    private static int expandedListHeight = 0;
    private static int titleEndGap = 0;
    private static final int iconSize = DimenUtil.dpToPx(16.0f);
    private static final int smallIconSize = DimenUtil.dpToPx(14.0f);
    private static final int verticalGap = DimenUtil.dpToPx(8.0f);
    private static int iconTextGap = 0;
    /**
     * How far the content slides right in edit mode, 33dp.
     */
    private static int editModeOffset = 0;
    /**
     * Extra gap so the checkbox, parked just left of the row, lands this far in from the left edge
     * once slid in.
     */
    private static int checkBoxOffset = 0;
    private static final int topMargin = DimenUtil.dpToPx(18.0f);
    private static boolean dimensionsInitialized = false;

    public AiToolHisItemView(Context context) {
        super(context);
        // Only the first construction reads the resources; later rows reuse the cached values.
        if (!dimensionsInitialized) {
            dimensionsInitialized = true;
            itemBaseHeight = (int) ResourceUtil.getDimension(R.dimen.history_input_height);
            expandedListHeight = DimenUtil.dpToPx(96.0f);
            checkBoxWidth = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_checkbox_width);
            commonPadding = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_common_padding);
            checkBoxOffset = DimenUtil.dpToPx(20.0f);
            titleEndGap = DimenUtil.dpToPx(10.0f);
            iconTextGap = DimenUtil.dpToPx(6.0f);
            horizontalStartInset = DimenUtil.dpToPx(20.0f);
            horizontalEndInset = DimenUtil.dpToPx(20.0f);
            dividerHeight = DimenUtil.dpToPx(0.5f);
            editModeOffset = DimenUtil.dpToPx(33.0f);
        }

        setBackground(ResourceUtil.getItemBackground());
        int fontSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_title);
        titleView = new TextView(getContext());
        // Style 1 is bold.
        titleView.setTypeface(null, 1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        addView(titleView);
        tagView = new TextView(getContext());
        tagView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0f));
        tagView.setSingleLine();
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        tagView.setIncludeFontPadding(false);
        tagView.setPadding(DimenUtil.dpToPx(4.0f), 0, DimenUtil.dpToPx(4.0f), 0);
        // The tag, icon, info and image strip start hidden and take no space until their setters
        // or setData show them.
        tagView.setVisibility(View.GONE);
        addView(tagView);
        int subtitleFont = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_subtitle);
        timeView = new TextView(getContext());
        timeView.setSingleLine();
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleFont);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setIncludeFontPadding(false);
        addView(timeView);

        iconView = new ImageView(getContext());
        iconView.setVisibility(View.GONE);
        addView(iconView);

        this.infoView = new TextView(this.getContext());
        this.infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
        this.infoView.setSingleLine();
        this.infoView.setEllipsize(TextUtils.TruncateAt.END);
        this.infoView.setIncludeFontPadding(false);
        this.infoView.setVisibility(View.GONE);
        addView(this.infoView);

        this.imageListView = new RecyclerView(this.getContext());
        this.imageListView.setVisibility(View.GONE);
        // A tap on the image strip becomes a click on the whole row.
        this.imageListView.setOnTouchListener(new AiToolHisItemTouchListener(this));
        // Horizontal and not reversed, and this layout manager cannot scroll sideways.
        this.imageListView.setLayoutManager(new AiToolHisLayoutManager(this, this.getContext(), 0, false));
        this.imageAdapter = new ImageSearchHistoryAdapter();
        this.imageListView.setAdapter(this.imageAdapter);
        addView(this.imageListView);

        // The overlay holds only the divider and is laid out as a thin strip along the bottom
        // edge.
        this.overlayLayout = new FrameLayout(this.getContext());
        this.addView(this.overlayLayout);
        this.dividerView = new View(this.getContext());
        this.overlayLayout.addView(this.dividerView);

        // Created here only if the field is still unassigned; it starts transparent and is made
        // opaque by switchToEditMode.
        if (this.checkBox == null) {
            this.checkBox = new ImageWrapperView(this.getContext());
            this.checkBox.setAlpha(0.0F);
            this.addView(this.checkBox);
            configCheckBoxIcon();
        }

        // Runs after every child exists, so each one gets its theme colors at creation.
        onThemeChanged();
        // The row is its own click and long-click listener; switchToEditMode removes the
        // long-click listener and switchToNormalMode puts it back.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Loads both checkbox drawables again on every call, which lets onThemeChanged refresh them,
     * and sizes the image to checkBoxWidth.
     */
    private void configCheckBoxIcon() {
        if (this.checkBox != null) {
            this.selectedIcon = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");
            Drawable unselectedIcon = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
            this.checkBox.setNormalImage(unselectedIcon);
            this.checkBox.setSelectedImage(this.selectedIcon);
            this.checkBox.setImageSize(checkBoxWidth);
            this.checkBox.requestLayout();
        }

    }

    /**
     * Slides the checkbox and content between rest (value 0) and edit position (value 1) over 300
     * ms, using translationX only, so no measure or layout runs during the slide. A show always
     * starts at 0; a hide starts from the value the previous animator reached, or 1 if there was
     * none. For example, a hide issued while a show is at 0.4 cancels it and animates from 0.4 to
     * 0.
     */
    private void flyAnim(final boolean show) {
        float value = 1.0F;
        // The value must be read before cancel, which leaves it where it stopped.
        if (this.flyAnimator != null) {
            value = (Float) this.flyAnimator.getAnimatedValue();
            this.flyAnimator.cancel();
        }

        if (show) {
            this.flyAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        } else {
            this.flyAnimator = ValueAnimator.ofFloat(new float[]{value, 0.0F});
        }

        this.flyAnimator.setDuration(300L);
        this.flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                // At value 1 the content moves by editModeOffset (33dp) and the checkbox by
                // checkBoxWidth plus 20dp; onLayout puts the checkbox's right edge at 0, so at
                // value 1 its left edge sits 20dp in from the row's edge.
                float value2 = value * (float) AiToolHisItemView.editModeOffset;
                float checkBoxTranslationX = value * (float) (AiToolHisItemView.checkBoxWidth + AiToolHisItemView.checkBoxOffset);
                AiToolHisItemView.this.offsetView(AiToolHisItemView.this.checkBox, checkBoxTranslationX);
                AiToolHisItemView.this.offsetView(AiToolHisItemView.this.titleView, value2);
                AiToolHisItemView.this.offsetView(AiToolHisItemView.this.dividerView, value2);
                AiToolHisItemView.this.offsetView(AiToolHisItemView.this.tagView, value2);
                AiToolHisItemView.this.offsetView(AiToolHisItemView.this.imageListView, value2);
                AiToolHisItemView.this.offsetView(AiToolHisItemView.this.infoView, value2);
                AiToolHisItemView.this.offsetView(AiToolHisItemView.this.iconView, value2);
                AiToolHisItemView.this.invalidate();
            }
        });
        // Only a completed hide makes the checkbox transparent. On show, switchToEditMode sets it
        // opaque.
        this.flyAnimator.addListener(new AnimatorListenerAdapter() {
            // Kept per animator, so a hide cancelled by a newer slide does not make the checkbox
            // transparent when it ends.
            private boolean cancelled;

            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            public void onAnimationEnd(Animator animation) {
                if (!show && !cancelled && AiToolHisItemView.this.checkBox != null) {
                    AiToolHisItemView.this.checkBox.setAlpha(0.0F);
                }

            }
        });
        this.flyAnimator.start();
    }

    private boolean isEditMode() {
        return this.mode == EDIT;
    }

    /**
     * Returns true for every row, so the slide animations and the edit-mode width cut apply to all
     * rows.
     */
    private boolean isEditable() {
        return true;
    }

    private boolean isNormalMode() {
        return this.mode == NORMAL;
    }

    private boolean isRunningAnimation() {
        return this.flyAnimator != null && this.flyAnimator.isRunning();
    }

    /**
     * Stores the listener and position used by onClick and onLongClick; until a listener is given,
     * clicks do nothing.
     */
    public void bindCallback(AiToolListener listener, int position) {
        this.callback = listener;
        this.position = position;
    }

    /**
     * Hiding keeps the old text; it is replaced the next time the tag is shown.
     */
    public void setTagText(boolean show, String text) {
        if (show) {
            this.tagView.setText(text);
            this.tagView.setVisibility(View.VISIBLE);
        } else {
            this.tagView.setVisibility(View.GONE);
        }

    }

    /**
     * With show true and a null icon, the info text starts at the left padding with no icon gap;
     * with show false both views are hidden and keep their old contents.
     */
    public void setInfo(boolean show, String text, Drawable icon) {
        if (show) {
            if (icon != null) {
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageDrawable(icon);
            } else {
                this.iconView.setVisibility(View.GONE);
            }

            this.infoView.setText(text);
            this.infoView.setVisibility(View.VISIBLE);
        } else {
            this.infoView.setVisibility(View.GONE);
            this.iconView.setVisibility(View.GONE);
        }

    }

    /**
     * Animates translation only; the mode itself changes through switchToEditMode and
     * switchToNormalMode.
     */
    public void flyIn() {
        if (isEditable()) {
            this.flyAnim(true);
        }

    }

    public void flyOut() {
        if (isEditable()) {
            this.flyAnim(false);
        }

    }

    public AiHistoryViewData getData() {
        return this.viewData;
    }

    public long getLastExpoTime() {
        return this.lastExpoTime;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Moves a child visually without changing its layout bounds; a null child is skipped.
     */
    protected void offsetView(View view, float translationX) {
        if (view != null) {
            view.setTranslationX(translationX);
        }

    }

    /**
     * In edit mode a click flips the checkbox, writes the new state into the bound history item
     * and reports it; otherwise it reports an item click. The listener is cast to AiToolView, so
     * it must be one, and in edit mode viewData must hold an item.
     */
    public void onClick(View view) {
        if (this.callback != null) {
            if (this.isEditMode()) {
                boolean selected = !this.checkBox.isSelected();
                this.setCheckBoxelected(selected);
                this.viewData.getData().setSelected(selected);
                ((AiToolView) this.callback).onItemSelectChanged(this.getData(), this.checkBox.isSelected(), this.position);
            } else {
                ((AiToolView) this.callback).onItemClick(this.getData(), this.position);
            }

        }
    }

    /**
     * Places children by hand from their measured sizes. Order matters: the title goes first
     * because the checkbox reads its left edge and the info line and image strip hang below its
     * bottom edge. These positions ignore translation, so the edit-mode shift from offsetView is
     * added on top when drawn.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 标题布局
        if (titleView.getVisibility() == View.VISIBLE) {
            int titleLeft = commonPadding;
            int titleRight = titleLeft + titleView.getMeasuredWidth();
            int titleTop = topMargin;
            int titleBottom = titleTop + titleView.getMeasuredHeight();
            titleView.layout(titleLeft, titleTop, titleRight, titleBottom);
        }

        // 时间布局
        if (timeView.getVisibility() == View.VISIBLE) {
            // Right-aligned against the row width, on the same top line as the title.
            int timeRight = getWidth() - commonPadding;
            int timeLeft = timeRight - timeView.getMeasuredWidth();
            int timeTop = topMargin;
            int timeBottom = timeTop + timeView.getMeasuredHeight();
            timeView.layout(timeLeft, timeTop, timeRight, timeBottom);
        }

        // 图标检查框布局
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            // The checkbox ends one padding left of the title; with the title at commonPadding its
            // right edge is 0, so it sits just outside the row until translated in. It is centred
            // vertically.
            int checkBoxRight = titleView.getLeft() - commonPadding;
            int checkBoxLeft = checkBoxRight - checkBoxWidth;
            int checkBoxTop = (getHeight() - checkBoxWidth) / 2;
            int checkBoxBottom = checkBoxTop + checkBoxWidth;
            checkBox.layout(checkBoxLeft, checkBoxTop, checkBoxRight, checkBoxBottom);
        }

        // 信息文本布局
        if (infoView.getVisibility() == View.VISIBLE) {
            int iconOffset = 0;
            if (iconView.getVisibility() == View.VISIBLE) {
                int iconLeft = commonPadding;
                int iconRight = iconLeft + iconView.getMeasuredWidth();
                int iconTop = titleView.getBottom() + verticalGap;
                int iconBottom = iconTop + iconView.getMeasuredHeight();
                iconView.layout(iconLeft, iconTop, iconRight, iconBottom);
                // Uses the fixed iconSize, which equals the icon's measured width because
                // onMeasure measures it at exactly that size; the info text then starts at
                // commonPadding plus 16dp plus 6dp.
                iconOffset = iconSize + iconTextGap;
            }

            int infoLeft = commonPadding + iconOffset;
            int infoRight = infoLeft + infoView.getMeasuredWidth();
            int infoTop = titleView.getBottom() + verticalGap;
            if (iconView.getVisibility() == View.VISIBLE) {
                // Centres the text on the icon: a 42 px icon with 36 px text moves the text down 3
                // px.
                infoTop += (iconView.getMeasuredHeight() - infoView.getMeasuredHeight()) / 2;
            }
            int infoBottom = infoTop + infoView.getMeasuredHeight();
            infoView.layout(infoLeft, infoTop, infoRight, infoBottom);
        }

        // 图片列表布局
        if (imageListView != null && imageListView.getVisibility() == View.VISIBLE) {
            int imageListLeft = horizontalStartInset;
            int imageListRight = imageListLeft + imageListView.getMeasuredWidth();
            // The strip sits below the info line when there is one, dropping by the icon height if
            // the icon shows, else by the info text height, plus the 8dp gap.
            int verticalOffset = 0;
            if (iconView.getVisibility() == View.VISIBLE) {
                verticalOffset = iconView.getMeasuredHeight() + verticalGap;
            } else if (infoView.getVisibility() == View.VISIBLE) {
                verticalOffset = infoView.getMeasuredHeight() + verticalGap;
            }
            int imageListTop = titleView.getBottom() + verticalGap + verticalOffset;
            int imageListBottom = imageListTop + imageListView.getMeasuredHeight();
            imageListView.layout(imageListLeft, imageListTop, imageListRight, imageListBottom);
        }

        // 叠加层布局
        overlayLayout.layout(horizontalStartInset, getHeight() - dividerHeight, getWidth() - horizontalEndInset, getHeight());
        dividerView.layout(0, 0, getWidth(), getHeight());

        // 标签布局
        if (tagView.getVisibility() == View.VISIBLE) {
            // The tag follows the title's measured width plus 6dp; the width cap on the title in
            // onMeasure keeps the tag inside the row.
            int tagLeft = commonPadding + titleView.getMeasuredWidth() + DimenUtil.dpToPx(6.0f);
            int tagRight = tagLeft + tagView.getMeasuredWidth();
            int tagTop = topMargin;
            int tagBottom = tagTop + tagView.getMeasuredHeight();
            tagView.layout(tagLeft, tagTop, tagRight, tagBottom);
        }
    }

    /**
     * Always consumes the long press, so no click follows it, even without a listener.
     */
    public boolean onLongClick(View view) {
        if (this.callback != null) {
            ((AiToolView) this.callback).onItemMenuClick(view, this.getData(), this.position);
        }

        return true;
    }

    /**
     * Height comes from fixed sizes, not from the children: itemBaseHeight, replaced by 96dp when
     * the image strip shows, plus the icon height or else the info height, plus 8dp. At 3 px per
     * dp, a row with images and the 14dp icon is 288 + 42 + 24 = 354 px. super.onMeasure runs
     * first because every width budget below reads getMeasuredWidth.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = itemBaseHeight;
        if (imageListView.getVisibility() == View.VISIBLE) {
            height += expandedListHeight - itemBaseHeight;
        }

        int extraHeight = 0;
        if (iconView.getVisibility() == View.VISIBLE) {
            extraHeight = iconView.getMeasuredHeight() + verticalGap;
        } else if (infoView.getVisibility() == View.VISIBLE) {
            extraHeight = infoView.getMeasuredHeight() + verticalGap;
        }

        height += extraHeight;
        setMeasuredDimension(getMeasuredWidth(), height);

        // The checkbox is always an exact checkBoxWidth square.
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(checkBoxWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(checkBoxWidth, MeasureSpec.EXACTLY);
            checkBox.measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (timeView.getVisibility() == View.VISIBLE) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            timeView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Tag height is fixed at 16dp; its width is whatever its text needs.
        if (tagView.getVisibility() == View.VISIBLE) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DimenUtil.dpToPx(16.0f), MeasureSpec.EXACTLY);
            tagView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Width left for the title after both paddings, the time, a 10dp gap and, when shown, the
        // tag plus one more padding; edit mode takes a further 33dp. For example 1080 - 2×48 - 200
        // - 30 = 754 px with no tag, or 655 px in edit mode with editModeOffset at 99 px.
        int availableWidth = getMeasuredWidth() - 2 * commonPadding - timeView.getMeasuredWidth() - titleEndGap;
        if (tagView.getVisibility() == View.VISIBLE) {
            availableWidth -= tagView.getMeasuredWidth() + commonPadding;
        }

        if (isEditMode() && isEditable()) {
            availableWidth -= editModeOffset;
        }

        // The title is measured at its natural width first and measured again at exactly the
        // budget only when wider, so short titles stay snug and long ones are cut with an
        // ellipsis.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        titleView.measure(widthMeasureSpec, heightMeasureSpec);

        if (titleView.getMeasuredWidth() > availableWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
            titleView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // The icon is forced to 16dp wide by 14dp high, whatever its drawable's size.
        if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(smallIconSize, MeasureSpec.EXACTLY);
            iconView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (infoView != null && infoView.getVisibility() == View.VISIBLE) {
            // The info budget is worked out afresh: it does not subtract the tag, but does
            // subtract the icon with its 6dp gap, and 33dp in edit mode.
            availableWidth = getMeasuredWidth() - 2 * commonPadding - timeView.getMeasuredWidth() - titleEndGap;
            if (iconView.getVisibility() == View.VISIBLE) {
                availableWidth -= iconView.getMeasuredWidth() + iconTextGap;
            }
            if (isEditMode() && isEditable()) {
                availableWidth -= editModeOffset;
            }

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            infoView.measure(widthMeasureSpec, heightMeasureSpec);

            if (infoView.getMeasuredWidth() > availableWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
                infoView.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // The divider and its overlay span the width minus both 20dp insets.
        availableWidth = getWidth() - horizontalStartInset - horizontalEndInset;
        dividerView.measure(availableWidth, dividerHeight);
        overlayLayout.measure(availableWidth, dividerHeight);

        // The strip gets its natural width and the fixed 36dp height.
        if (imageListView != null && imageListView.getVisibility() == View.VISIBLE) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(listHeight, MeasureSpec.EXACTLY);
            imageListView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Reapplies the theme colors and checkbox drawables; the tag also gets a rounded 4dp-radius
     * grey background and centred text.
     */
    public void onThemeChanged() {
        configCheckBoxIcon();
        if (titleView != null) {
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        }
        if (timeView != null) {
            timeView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
        if (dividerView != null) {
            dividerView.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        }
        if (infoView != null) {
            infoView.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        }
        if (tagView != null) {
            tagView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
            int radius = DimenUtil.dpToPx(4.0f);
            tagView.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColorWithAlpha("Button_Grey", 1.0F)));
            tagView.setGravity(Gravity.CENTER);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Changes only the checkbox's look; onClick is what also stores the choice in the history
     * item.
     */
    public void setCheckBoxelected(boolean selected) {
        if (this.checkBox != null) {
            this.checkBox.setSelected(selected);
        }

    }

    /**
     * Hides the image strip first so a reused row never shows the previous item's images, then
     * sets the formatted creation time and, if the item has images, shows the strip with them. Any
     * exception here, such as from a null image list, is caught and ignored, and the strip stays
     * hidden if it came before the strip was shown. A null viewData or item only hides the strip;
     * the time keeps its old text.
     */
    public void setData(AiHistoryViewData viewData) {
        this.viewData = viewData;
        this.imageListView.setVisibility(View.GONE);
        if (this.viewData != null && this.viewData.getData() != null) {
            try {
                AiToolHistoryResponseBean.HistoryItem item = this.viewData.getData();
                this.setTime(DateFormatUtil.formatTime(item.getGmtCreate()));
                if (!item.getImgList().isEmpty()) {
                    this.imageListView.setVisibility(View.VISIBLE);
                    this.imageAdapter.setItems(item.getImgList());
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * A disabled row is drawn at 40% opacity and takes no clicks; enabling restores both.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            this.setAlpha(1.0F);
            this.setClickable(true);
        } else {
            this.setAlpha(0.4F);
            this.setClickable(false);
        }

    }

    public void setLastExpoTime(long lastExpoTime) {
        this.lastExpoTime = lastExpoTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTime(String time) {
        if (this.timeView != null) {
            this.timeView.setText(time);
        }

    }

    public void setTitle(CharSequence title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }

    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Does nothing if already in edit mode. Otherwise it drops the long-click listener so long
     * presses stop opening the menu, makes the checkbox opaque, and posts a task that puts every
     * child at the full edit offset unless a slide is running by then, so a row switched without
     * flyIn still ends in place.
     */
    public void switchToEditMode() {
        if (!this.isEditMode()) {
            this.mode = 1;
            this.setOnLongClickListener(null);
            if (this.isEditable()) {
                if (this.checkBox != null) {
                    this.checkBox.setAlpha(1.0F);
                }
            } else {
                this.setEnabled(false);
            }

            // The task runs later, so isRunningAnimation is checked when it runs, not at posting
            // time.
            ThreadManager.post(2, new Runnable() {
                public void run() {
                    if (!AiToolHisItemView.this.isRunningAnimation()) {
                        float contentOffset = 1.0F * (float) AiToolHisItemView.editModeOffset;
                        float checkBoxTranslationX = 1.0F * (float) (AiToolHisItemView.checkBoxWidth + AiToolHisItemView.checkBoxOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.checkBox, checkBoxTranslationX);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.titleView, contentOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.dividerView, contentOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.tagView, contentOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.imageListView, contentOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.infoView, contentOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.iconView, contentOffset);
                        AiToolHisItemView.this.invalidate();
                    }

                }
            });

        }
    }

    public void switchToNormalMode() {
        // Alpha is reset even when already in normal mode, undoing dimming left by
        // setEnabled(false).
        if (this.getAlpha() != 1.0F) {
            this.setAlpha(1.0F);
        }

        if (!this.isNormalMode()) {
            this.mode = 0;
            this.setOnLongClickListener(this);
            // The checkbox is made transparent at once only when no slide is running; during a
            // slide it is left to flyAnim's end listener.
            if (!this.isRunningAnimation()) {
                if (this.isEditable()) {
                    if (this.checkBox != null) {
                        this.checkBox.setAlpha(0.0F);
                    }
                } else {
                    this.setEnabled(true);
                }
            }

            // Snaps every child back to zero translation once the posted task runs, again unless a
            // slide is running then.
            ThreadManager.post(2, new Runnable() {
                public void run() {
                    if (!AiToolHisItemView.this.isRunningAnimation()) {
                        float contentOffset = 0.0F * (float) AiToolHisItemView.editModeOffset;
                        float checkBoxTranslationX = 0.0F * (float) (AiToolHisItemView.checkBoxWidth + AiToolHisItemView.checkBoxOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.checkBox, checkBoxTranslationX);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.titleView, contentOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.dividerView, contentOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.tagView, contentOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.imageListView, contentOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.infoView, contentOffset);
                        AiToolHisItemView.this.offsetView(AiToolHisItemView.this.iconView, contentOffset);
                        AiToolHisItemView.this.invalidate();
                    }

                }
            });
        }

    }
}
