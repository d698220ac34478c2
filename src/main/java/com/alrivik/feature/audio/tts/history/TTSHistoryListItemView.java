/*
 * Draws one row of the TTS history list: a fixed icon, a bold single-line title, a subtitle
 * holding the host of the row's data URL, a right-aligned play label with an icon above it, and a
 * bottom divider. It measures and lays out its children by hand in onMeasure and onLayout, with
 * every size taken from static pixel dimensions computed once. In edit mode a checkbox slides in
 * from the left edge while the icon, title, subtitle and divider shift right, animated through
 * flyIn/flyOut or set directly by switchToEditMode/switchToNormalMode. Clicks reach an
 * ITTSHistoryItemClickListener with the row position: a plain click in normal mode, or a checkbox
 * toggle in edit mode that also updates the data's selected flag.
 */
package com.alrivik.feature.audio.tts.history;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.browser.IField;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryViewData;
import com.alrivik.feature.bookmarkhis.bookmark.view.ImageWrapperView;
import com.alrivik.feature.bookmarkhis.history.view.IHistoryListItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import bookmark.BookmarkHistoryHelper;

import app.sysinfo.DimenUtil;

public class TTSHistoryListItemView extends IHistoryListItemView {
    /**
     * Length in milliseconds of each fly-in or fly-out animation.
     */
    private static final long FLY_ANIMATION_DURATION = 300;
    private static final int NORMAL_MODE = 0;
    private static final int EDIT_MODE = 1;
    /**
     * Guards initDimens so the static pixel sizes below are computed by the first instance only
     * and shared by every later row.
     */
    private static boolean sHasInitDimens = false;
    private static int sFavIconWidth;
    private static int sFavIconHeight;
    private static int sCommonPadding;
    private static int sItemHeight;
    private static int sItemPaddingTop;
    private static int sCheckBoxSize;
    private static int sRightIconSize;
    private static int sIconMarginRight;
    private static int sSubTitleMarginTop;
    private static int sCheckBoxMarginLeft;
    private static int sTitleMarginRight;
    private static int sLineHeight;
    private static int sLineMarginLeft;
    private static int sLineMarginRight;
    private static int sLabelPadding;
    /**
     * Horizontal shift of 33dp applied at full edit mode to the icon, title, subtitle and divider;
     * the title's width budget in edit mode shrinks by the same amount.
     */
    private static int sLeftTransX;

    private ImageView mFavIconView;

    @IField("mTitleView")
    private TextView mTitleView;

    @IField("mCheckBox")
    private ImageWrapperView mCheckBox;

    private TextView mSubTitleView;
    private TextView mTimeView;

    private ITTSHistoryItemClickListener mListener;
    private Drawable mDrawableSelect;
    private Drawable mDrawableUnSelect;
    private ValueAnimator mFlyAnimator;

    /**
     * Row data; its inner data supplies the subtitle URL and receives the selected flag when the
     * checkbox is toggled in edit mode.
     */
    private TTSHistoryViewData mNode;
    private FrameLayout mLineContainer;
    private View mLine;
    /**
     * Position handed back in every listener callback, kept current by setListener or setPosition.
     */
    private int mPosition;
    private String mUrl;
    private int mMode = NORMAL_MODE;
    /**
     * Title as last passed to setTitle, returned by getTitle independently of the TextView's text.
     */
    private CharSequence mTitle;

    /**
     * initDimens runs first because initViews, through initCheckBox and configCheckBoxIcon, reads
     * sCheckBoxSize; onThemeChanged then colours the views just created, and the row registers
     * itself for click and long-click handling.
     */
    public TTSHistoryListItemView(Context context) {
        super(context);
        initDimens();
        initViews();
        onThemeChanged();
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * Installs the on/off checkbox SVGs as the selected and normal images; runs at creation and on
     * every theme change so the images follow the current theme, and does nothing before the
     * checkbox exists.
     */
    private void configCheckBoxIcon() {
        if (mCheckBox != null) {
            Drawable select = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");
            Drawable unselect = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
            mDrawableSelect = select;
            mDrawableUnSelect = unselect;

            mCheckBox.setNormalImage(unselect);
            mCheckBox.setSelectedImage(select);
            mCheckBox.setImageSize(sCheckBoxSize);
            mCheckBox.requestLayout();
        }
    }

    /**
     * Feeds a fraction between 0 and 1 into offsetViews over 300 ms. Fly-in always restarts at 0,
     * while fly-out starts from wherever the previous animator stands, so reversing midway does
     * not jump: a fly-in interrupted at 0.4 flies out from 0.4 to 0. With no earlier animator,
     * fly-out starts at 1.
     */
    private void flyAnim(final boolean in) {
        float start = 1.0f;
        if (mFlyAnimator != null) {
            start = (float) mFlyAnimator.getAnimatedValue();
            // Listeners come off before cancel because cancel ends the animator, and an old
            // fly-out's end listener would otherwise hide the checkbox just as a new fly-in
            // starts.
            mFlyAnimator.removeAllListeners();
            mFlyAnimator.cancel();
        }
        if (in) {
            mFlyAnimator = ValueAnimator.ofFloat(0f, 1f);
        } else {
            mFlyAnimator = ValueAnimator.ofFloat(start, 0f);
        }
        mFlyAnimator.setDuration(FLY_ANIMATION_DURATION);
        mFlyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                offsetViews(percent);
            }
        });
        mFlyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a finished fly-out hides the checkbox; on the way in, switchToEditMode
                // makes it opaque through showCheckBox.
                if (!in) {
                    hideCheckBox();
                }
            }
        });
        mFlyAnimator.start();
    }

    /**
     * Hides by alpha rather than visibility, so the checkbox stays measured and laid out and can
     * slide in again without a layout change.
     */
    private void hideCheckBox() {
        if (mCheckBox != null) {
            mCheckBox.setAlpha(0.0f);
        }
    }

    /**
     * Creates the checkbox once, transparent until edit mode shows it.
     */
    private void initCheckBox() {
        if (mCheckBox == null) {
            mCheckBox = new ImageWrapperView(getContext());
            mCheckBox.setAlpha(0.0f);
            this.addView(mCheckBox);
            configCheckBoxIcon();
        }
    }

    /**
     * Converts the row sizes to pixels once per process, fixed dp values through DimenUtil and the
     * rest from dimension resources, storing them in the static fields for every instance.
     */
    private static void initDimens() {
        if (!sHasInitDimens) {
            sHasInitDimens = true;
            int iconWidth;
            int iconHeight;
            int itemPaddingTop;
            int itemHeight;
            int checkBoxSize;
            int commonPadding;
            int titleMarginRight;
            int lineMarginLeft;
            int lineMarginRight;
            int lineHeight;
            int subTitleMarginTop;
            int iconMarginRight;
            int checkBoxMarginLeft;

            int shadowSize = ResourceUtil.sShadowSize;

            iconWidth = DimenUtil.dpToPx(32.0f);
            iconHeight = DimenUtil.dpToPx(32.0f);

            itemPaddingTop = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_paddingtop);
            itemHeight = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_height);
            checkBoxSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_checkbox_width);
            sRightIconSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_right_icon_size);
            commonPadding = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_common_padding);
            iconMarginRight = DimenUtil.dpToPx(10.0f);
            checkBoxMarginLeft = DimenUtil.dpToPx(16.0f);
            titleMarginRight = DimenUtil.dpToPx(16.0f);

            sLineMarginLeft = DimenUtil.dpToPx(56.0f);
            sLineMarginRight = DimenUtil.dpToPx(20.0f);
            sLineHeight = DimenUtil.dpToPx(0.5f);
            sSubTitleMarginTop = DimenUtil.dpToPx(32.0f);
            sLabelPadding = DimenUtil.dpToPx(6.0f);
            sLeftTransX = DimenUtil.dpToPx(33.0f);

            sFavIconWidth = iconWidth;
            sFavIconHeight = iconHeight;
            sItemPaddingTop = itemPaddingTop;
            sItemHeight = itemHeight;
            sCheckBoxSize = checkBoxSize;
            sCommonPadding = commonPadding;
            sIconMarginRight = iconMarginRight;
            sCheckBoxMarginLeft = checkBoxMarginLeft;
            sTitleMarginRight = titleMarginRight;
        }
    }

    /**
     * Builds the children in order: icon, bold single-line title, subtitle, play label with text
     * from a string resource, the divider container with its line, and last the checkbox, which is
     * therefore drawn above the others.
     */
    private void initViews() {
        this.setBackgroundDrawable(ResourceUtil.getBackgroundDrawable());
        this.mFavIconView = new ImageView(getContext());
        this.mFavIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(this.mFavIconView);
        int textSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_title);
        this.mTitleView = new TextView(getContext());
        this.mTitleView.setTypeface(null, Typeface.BOLD);
        this.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.mTitleView.setSingleLine();
        this.mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        this.mTitleView.setIncludeFontPadding(false);
        addView(this.mTitleView);
        this.mSubTitleView = new TextView(getContext());
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.bookmarkitem_subtitle));
        mSubTitleView.setSingleLine();
        mSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mSubTitleView.setIncludeFontPadding(false);
        addView(mSubTitleView);


        int timeSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_label);
        mTimeView = new TextView(getContext());
        mTimeView.setSingleLine();
        this.mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
        this.mTimeView.setEllipsize(TextUtils.TruncateAt.END);
        this.mTimeView.setIncludeFontPadding(false);
        mTimeView.setText(ResourceUtil.getString(R.string.tts_hitory_play));
        addView(mTimeView);

        mLineContainer = new FrameLayout(getContext());
        addView(mLineContainer);
        mLine = new View(getContext());
        mLineContainer.addView(mLine);

        initCheckBox();
    }

    private boolean isEditMode() {
        return mMode == EDIT_MODE;
    }

    /**
     * Returns true, so every branch guarded by it follows the editable path.
     */
    private boolean isEditable() {
        return true;
    }

    private boolean isNormalMode() {
        return mMode == NORMAL_MODE;
    }

    private boolean isRunningAnimation() {
        return mFlyAnimator != null && mFlyAnimator.isRunning();
    }

    /**
     * Places the checkbox just left of the icon's laid-out left edge minus sCommonPadding. Since
     * the icon starts at sCommonPadding, the checkbox's right edge is 0 and it lies wholly off the
     * left side; offsetViews at 1 slides it right by its size plus 16dp, to span 16dp to 16dp plus
     * its size.
     */
    private void layoutCheckBox() {
        if (mCheckBox != null && mCheckBox.getVisibility() == VISIBLE) {
            int r = mFavIconView.getLeft() - sCommonPadding;
            int l = r - sCheckBoxSize;

            int t = (getHeight() - sCheckBoxSize) / 2;
            int b = t + sCheckBoxSize;
            mCheckBox.layout(l, t, r, b);
        }
    }

    /**
     * Icon sits sCommonPadding from the left, centred vertically; title, subtitle and checkbox
     * positions read its edges, so onLayout places it first.
     */
    private void layoutFavIconView() {
        int l = sCommonPadding;
        int r = l + sFavIconWidth;
        int t = (getHeight() - sFavIconHeight) / 2;
        int b = t + sFavIconHeight;
        this.mFavIconView.layout(l, t, r, b);
    }

    /**
     * The container is a strip sLineHeight tall along the row's bottom, inset 56dp on the left and
     * 20dp on the right; the line inside it is laid out at the container's origin with the row's
     * width and height.
     */
    private void layoutLineView() {
        mLineContainer.layout(sLineMarginLeft, getHeight() - sLineHeight, getWidth() - sLineMarginRight, getHeight());
        int r = getWidth();
        int b = getHeight();
        mLine.layout(0, 0, r, b);
    }

    /**
     * Subtitle shares the title's left edge and sits at the fixed 32dp top; a hidden subtitle is
     * not laid out.
     */
    private void layoutSubTitleView() {
        if (mSubTitleView.getVisibility() != VISIBLE) {
            return;
        }
        int l = mFavIconView.getRight() + sIconMarginRight;
        int r = l + mSubTitleView.getMeasuredWidth();
        int t = sSubTitleMarginTop;
        int b = t + mSubTitleView.getMeasuredHeight();
        mSubTitleView.layout(l, t, r, b);
    }

    /**
     * Play label is right-aligned sCommonPadding from the edge and centred vertically; offsetViews
     * never moves it, so it stays put in edit mode.
     */
    private void layoutTimeView() {
        if (mTimeView.getVisibility() != VISIBLE) {
            return;
        }
        int r = getWidth() - sCommonPadding;
        int l = r - mTimeView.getMeasuredWidth();

        int t = (getHeight() - mTimeView.getMeasuredHeight()) / 2;
        int b = t + mTimeView.getMeasuredHeight();
        mTimeView.layout(l, t, r, b);
    }

    /**
     * Title starts sIconMarginRight past the icon at the sItemPaddingTop line, using the width
     * measureTitleView left in its measured size.
     */
    private void layoutTitleView() {
        if (mTitleView.getVisibility() != VISIBLE) {
            return;
        }
        int l = mFavIconView.getRight() + sIconMarginRight;
        int r = l + mTitleView.getMeasuredWidth();
        int t = sItemPaddingTop;
        int b = t + mTitleView.getMeasuredHeight();
        mTitleView.layout(l, t, r, b);
    }

    /**
     * Measures only a VISIBLE checkbox, at exactly sCheckBoxSize square; alpha does not matter
     * here, so a checkbox hidden by alpha is still measured.
     */
    private void measureCheckBox() {
        if (mCheckBox != null && mCheckBox.getVisibility() == VISIBLE) {
            int widthSpec = MeasureSpec.makeMeasureSpec(sCheckBoxSize, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(sCheckBoxSize, MeasureSpec.EXACTLY);
            mCheckBox.measure(widthSpec, heightSpec);
        }
    }

    private void measureFavIconView() {
        int widthSpec = MeasureSpec.makeMeasureSpec(sFavIconWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(sFavIconHeight, MeasureSpec.EXACTLY);
        mFavIconView.measure(widthSpec, heightSpec);
    }

    /**
     * Width comes from getWidth(), the size of the last layout, minus the divider's 56dp left and
     * 20dp right insets.
     */
    private void measureLineView() {
        int width = getWidth() - sLineMarginLeft - sLineMarginRight;
        mLine.measure(width, sLineHeight);
        mLineContainer.measure(width, sLineHeight);
    }

    /**
     * Measures the subtitle at its natural width first and, only when that exceeds the room, again
     * at exactly that room so the single line ends in an ellipsis. Room is the row width minus
     * both paddings, the icon and its margin; edit mode also removes checkbox size and margin,
     * right icon size and title margin. For example, a 1000px row with 40px padding, a 96px icon
     * and a 30px margin leaves 1000 - 80 - 96 - 30 = 794px.
     */
    private void measureSubTitleView() {
        //subTitle占用整体，包括与label同行时，直接显示一行，不换行。
        int reserveWidth;
        reserveWidth = getMeasuredWidth() - sCommonPadding * 2 - sFavIconWidth - sIconMarginRight;
        if (isEditMode() && isEditable()) {
            reserveWidth = reserveWidth - sCheckBoxSize - sCheckBoxMarginLeft - sRightIconSize - sTitleMarginRight;
        }

        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mSubTitleView.measure(widthSpec, heightSpec);
        if (mSubTitleView.getMeasuredWidth() > reserveWidth) {
            widthSpec = MeasureSpec.makeMeasureSpec(reserveWidth, MeasureSpec.EXACTLY);
            mSubTitleView.measure(widthSpec, heightSpec);
        }
    }

    private void measureTimeView() {
        if (mTimeView.getVisibility() != VISIBLE) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mTimeView.measure(widthSpec, heightSpec);
    }

    /**
     * Same natural-then-capped measuring as the subtitle, but the room also excludes the play
     * label's measured width and sTitleMarginRight, so measureTimeView must run first; edit mode
     * removes a further sLeftTransX, matching how far the title shifts right.
     */
    private void measureTitleView() {
        //title占用剩下的宽度，包括与label同行时，直接显示一行，不换行。
        int reserveWidth;
        reserveWidth = getMeasuredWidth() - sCommonPadding * 2 - sFavIconWidth - sIconMarginRight
                - mTimeView.getMeasuredWidth() - sTitleMarginRight;
        if (isEditMode() && isEditable()) {
            reserveWidth = reserveWidth - sLeftTransX;
        }

        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mTitleView.measure(widthSpec, heightSpec);
        if (mTitleView.getMeasuredWidth() > reserveWidth) {
            widthSpec = MeasureSpec.makeMeasureSpec(reserveWidth, MeasureSpec.EXACTLY);
            mTitleView.measure(widthSpec, heightSpec);
        }
    }

    /**
     * Moves views to a fraction of their edit positions, 0 being normal and 1 fully edited. At 0.5
     * the icon, title, divider line and subtitle shift by 16.5dp and the checkbox by half its size
     * plus 8dp; only visible views move.
     */
    private void offsetViews(float percent) {
        float offset = sLeftTransX * percent;
        float offsetCheckBox = percent * (sCheckBoxSize + sCheckBoxMarginLeft);
        offsetView(mCheckBox, offsetCheckBox);
        offsetView(mTitleView, offset);
        offsetView(mFavIconView, offset);
        offsetView(mLine, offset);
        offsetView(mSubTitleView, offset);
        invalidate();
    }

    /**
     * Fills the subtitle with the normalised host of the data's URL; when the node or its data is
     * null nothing changes and any earlier subtitle text remains.
     */
    private void onDataChanged() {
        if (mNode != null && mNode.getData() != null) {
            setSubTitle(BookmarkHistoryHelper.normalizeHost(mNode.getData().getUrl()));
        }
    }

    /**
     * Applies the final offset later through ThreadManager rather than at once, and skips it if a
     * fly animation is running when the task runs, leaving the offsets to the animation.
     */
    private void postOffsetViews(float percent) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (!isRunningAnimation()) {
                    offsetViews(percent);
                }
            }
        });
    }

    private void showCheckBox() {
        if (mCheckBox != null) {
            mCheckBox.setAlpha(1.0f);
        }
    }

    /**
     * Gives the row full list width and the history_item_height resource as height; onMeasure
     * still fixes the measured height to sItemHeight.
     */
    public void config() {
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                , (int) ResourceUtil.getDimension(R.dimen.history_item_height)));
    }

    @Override
    public void flyIn() {
        if (!isEditable()) return;
        flyAnim(true);
    }

    @Override
    public void flyOut() {
        if (!isEditable()) return;
        flyAnim(false);
    }

    public TTSHistoryViewData getData() {
        return mNode;
    }

    public String getSubTitle() {
        return mSubTitleView != null ? mSubTitleView.getText().toString() : "";
    }

    public String getTitle() {
        return mTitle != null ? mTitle.toString() : "";
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Uses translation rather than relayout, so getLeft/getRight keep their laid-out values and
     * layoutCheckBox keeps reading the unshifted icon edge.
     */
    protected void offsetView(View view, float offsetX) {
        if (view != null && view.getVisibility() == VISIBLE) {
            view.setTranslationX(offsetX);
        }
    }

    /**
     * Without a listener a click does nothing, not even toggling the checkbox. In edit mode it
     * flips the checkbox, copies the new state into the data's selected flag and reports it; in
     * normal mode it reports a plain item click, both with the stored mPosition.
     */
    @Override
    public void onClick(View v) {
        if (mListener == null) return;
        if (isEditMode()) {
            boolean check = !mCheckBox.isSelected();
            setCheckBoxelected(check);
            mNode.getData().setSelected(check);
            mListener.onCheckChanged(getData(), mCheckBox.isSelected(), mPosition);
        } else {
            mListener.onItemClick(getData(), mPosition);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutFavIconView();
        layoutTitleView();
        layoutTimeView();
        layoutCheckBox();
        layoutLineView();
        layoutSubTitleView();
    }

    /**
     * Always consumes the long press, with or without a listener.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.onItemLongClick(v, getData(), mPosition);
        }
        return true;
    }

    /**
     * Lets the superclass set the width, then forces the height to sItemHeight before measuring
     * children, because the title and subtitle budgets read getMeasuredWidth; the play label is
     * measured before the title, whose room subtracts its width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), sItemHeight);
        measureCheckBox();
        measureFavIconView();
        measureTimeView();
        measureTitleView();
        measureLineView();
        measureSubTitleView();
    }

    /**
     * Reapplies every theme-dependent resource: checkbox images, text colours, divider colour, row
     * icon, and a 24dp play drawable placed above the label text; setCompoundDrawables draws with
     * the drawable's own bounds, hence setBounds first.
     */
    public void onThemeChanged() {
        configCheckBoxIcon();
        if (mTitleView != null) {
            mTitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }
        if (mTimeView != null) {
            mTimeView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            Drawable drawable = ResourceUtil.getImageDrawable("history_tts_play.png");
            int size = DimenUtil.dpToPx(24.0f);
            drawable.setBounds(0, 0, size, size);
            mTimeView.setCompoundDrawables(null, drawable, null, null);
        }
        if (mLine != null) {
            mLine.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        }
        if (mSubTitleView != null) {
            mSubTitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        }
        if (mFavIconView != null) {
            mFavIconView.setImageDrawable(ResourceUtil.getDrawable("history_tts_icon.png"));
        }
    }

    /**
     * Changes only the checkbox's selected state; the data's selected flag is updated separately,
     * as onClick does.
     */
    public void setCheckBoxelected(boolean isSelected) {
        if (mCheckBox != null) {
            mCheckBox.setSelected(isSelected);
        }
    }

    /**
     * Stores the node and refreshes the subtitle from it; the title is set separately through
     * setTitle.
     */
    public void setData(TTSHistoryViewData myNode) {
        mNode = myNode;
        onDataChanged();
    }

    /**
     * A disabled row is drawn at 40% opacity and stops being clickable; enabling restores both.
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

    public void setListener(ITTSHistoryItemClickListener listener, int pos) {
        mListener = listener;
        mPosition = pos;
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public void setSubTitle(String subTitle) {
        if (mSubTitleView != null) {
            mSubTitleView.setText(subTitle);
        }
    }

    public void setTextViewTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Does nothing if already in edit mode. Otherwise long clicks stop reaching this row, the
     * checkbox becomes opaque, and the fully shifted layout is posted; if flyIn is animating when
     * the post runs, the offset is skipped and the animation places the views.
     */
    public void switchToEditMode() {
        if (isEditMode()) return;
        mMode = EDIT_MODE;
        setOnLongClickListener(null);
        if (isEditable()) {
            showCheckBox();
        } else {
            setEnabled(false);
        }
        postOffsetViews(1);
    }

    /**
     * Opacity is restored before the mode check, so even a row already in normal mode returns to
     * full alpha. The checkbox is hidden at once only when no animation runs; during a fly-out the
     * animator's end listener hides it. Offsets are then posted back to 0 under the same rule as
     * switchToEditMode.
     */
    public void switchToNormalMode() {
        if (getAlpha() != 1.0f) {
            setAlpha(1.0f);
        }
        if (isNormalMode()) return;
        mMode = NORMAL_MODE;
        setOnLongClickListener(this);
        if (!isRunningAnimation()) {
            if (isEditable()) {
                hideCheckBox();
            } else {
                setEnabled(true);
            }
        }
        postOffsetViews(0);
    }

}
