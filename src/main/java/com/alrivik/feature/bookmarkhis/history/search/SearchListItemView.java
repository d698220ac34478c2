/*
 * Draws one row of the search-history list: a bold title, an optional small tag, a right-aligned
 * time subtitle, a checkbox, an optional horizontal strip of file thumbnails and a thin bottom
 * divider. setData fills the time and file strip from the bound record. onMeasure and onLayout
 * place every child by hand, and the row grows to the expanded height only while the file strip is
 * visible. Edit mode is entered and left with switchToEditMode and switchToNormalMode, and flyIn
 * and flyOut animate the same move; every path ends in applySlideProgress, which shifts the
 * checkbox and text by a fraction of fixed offsets. Clicks, long presses and selection changes go
 * to the bound callback, which must be a SearchView.
 */
package com.alrivik.feature.bookmarkhis.history.search;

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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.historysearch.ImageHistoryMarker;
import app.historysearch.ImageSearchHistoryAdapter;
import app.history.HistoryItem;
import app.zalbetro.PrefetchHelper2;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import com.bririlin.browser.R;
import com.uc.browser.IField;
import com.alrivik.feature.bookmarkhis.bookmark.view.ImageWrapperView;
import com.alrivik.feature.bookmarkhis.history.search.model.SearchHistoryViewData;
import com.alrivik.feature.bookmarkhis.history.view.IHistoryListItemView;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import collection.CollectionUtils;

public class SearchListItemView extends IHistoryListItemView {
    /**
     * Bold single-line title. onMeasure caps its width to leave room for the subtitle, tag and
     * edit shift.
     */
    @IField("mTitleView")
    private TextView titleView;
    private TextView tagView;
    private TextView subtitleView;

    @IField("mCheckBox")
    private ImageWrapperView checkBox;
    private String url;
    /**
     * Index reported to the callback with clicks and selection changes. It is set by bindCallback
     * or setPosition.
     */
    private int position;
    /**
     * Bound record. onClick dereferences it in edit mode, so setData must run before a row can be
     * toggled.
     */
    private SearchHistoryViewData historyData;

    private ImageHistoryMarker callback;
    private View overlayView;
    private FrameLayout contentFrame;
    private RecyclerView fileList;
    private ImageSearchHistoryAdapter fileAdapter;
    private Drawable checkedDrawable;

    /**
     * One animator shared by flyIn and flyOut. Starting a new run cancels the previous one, and a
     * fly-out starts from the value the previous run had reached.
     */
    private ValueAnimator flyAnimator;
    private int mode = MODE_NORMAL;
    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;

    private boolean isNormalMode() {
        return mode == MODE_NORMAL;
    }

    private boolean isEditMode() {
        return mode == MODE_EDIT;
    }

    private boolean isEditable() {
        return true;
    }

    /**
     * These sizes are shared by all rows. The first constructor call loads them once, and later
     * rows reuse them as they are.
     */
    private static int itemHeight;
    private static int expandedHeight;
    private static int checkBoxSize;
    private static int commonPadding;
    private static int checkBoxGap;
    private static int titleRightMargin;
    private static int contentStartMargin;

    private static int contentEndMargin;
    private static int dividerHeight;
    private static int editModeShift;
    private static boolean dimensionsReady = false;
    /**
     * These three are computed once, when the class is initialised, rather than in the
     * constructor.
     */
    private static final int fileListHeight = DimenUtil.dpToPx(36);
    private static final int fileListTopMargin = DimenUtil.dpToPx(8);
    private final static int titleTopMargin = DimenUtil.dpToPx(18);

    public SearchListItemView(Context context) {
        super(context);
        // Only the first construction resolves the shared sizes. The flag is set before loading,
        // so later rows skip this block entirely.
        if (!dimensionsReady) {
            dimensionsReady = true;
            itemHeight = (int) ResourceUtil.getDimension(R.dimen.history_input_height);
            expandedHeight = DimenUtil.dpToPx(96);
            checkBoxSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_checkbox_width);
            commonPadding = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_common_padding);
            checkBoxGap = DimenUtil.dpToPx(20);
            titleRightMargin = DimenUtil.dpToPx(10);
            contentStartMargin = DimenUtil.dpToPx(20);
            contentEndMargin = DimenUtil.dpToPx(20);
            dividerHeight = DimenUtil.dpToPx(0.5f);
            editModeShift = DimenUtil.dpToPx(33.0f);
        }
        setBackground(ResourceUtil.getBackgroundDrawable());
        int textSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_title);
        titleView = new TextView(getContext());
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        addView(titleView);

        tagView = new TextView(getContext());
        tagView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        tagView.setSingleLine();
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        tagView.setIncludeFontPadding(false);
        tagView.setPadding(DimenUtil.dpToPx(4), 0, DimenUtil.dpToPx(4), 0);
        tagView.setVisibility(GONE);
        addView(tagView);

        // textSize is reused here for the smaller subtitle size.
        textSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_subtitle);
        subtitleView = new TextView(getContext());
        subtitleView.setSingleLine();
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setIncludeFontPadding(false);
        addView(subtitleView);

        fileList = new RecyclerView(getContext());
        // The file strip starts hidden. setData shows it only when the record has a non-empty file
        // list, and onMeasure then switches the row to the expanded height.
        fileList.setVisibility(GONE);
        fileList.setOnTouchListener(new ClickOnUpTouchListener(this));
        fileList.setLayoutManager(new NoHorizontalScrollLayoutManager(this, getContext(), LinearLayoutManager.HORIZONTAL, false));
        fileAdapter = new ImageSearchHistoryAdapter();
        fileList.setAdapter(fileAdapter);
        addView(fileList);

        // contentFrame acts as the divider: onLayout gives it a dividerHeight strip at the bottom
        // of the row, and overlayView inside it carries the line colour set in onThemeChanged.
        contentFrame = new FrameLayout(getContext());
        addView(contentFrame);

        overlayView = new View(getContext());
        contentFrame.addView(overlayView);

        if (checkBox == null) {
            // The checkbox starts fully transparent. Edit mode raises its alpha to 1, and the
            // slide moves it into view.
            checkBox = new ImageWrapperView(getContext());
            checkBox.setAlpha(0.0f);
            addView(checkBox);
            configCheckBoxIcon();
        }

        // Runs after every child exists, so each colour applies on the first pass. It also calls
        // configCheckBoxIcon a second time.
        onThemeChanged();
        // The row is its own click and long-click listener. switchToEditMode removes the
        // long-click listener and switchToNormalMode restores it.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * The callback is stored as an ImageHistoryMarker, but onClick and onLongClick cast it to
     * SearchView, so it must be that type.
     */
    public void bindCallback(ImageHistoryMarker callback, int index) {
        this.callback = callback;
        position = index;
    }

    /**
     * Shows the fixed tag label beside the title. onMeasure and onLayout reserve room for it only
     * while it is visible.
     */
    public void showDeepTag(boolean show) {
        if (show) {
            tagView.setText("\u6df1\u5ea6");
            tagView.setVisibility(VISIBLE);
        } else {
            tagView.setVisibility(GONE);
        }
    }

    /**
     * Animates over 300 ms on the 0-to-1 scale used by applySlideProgress. A fly-in always
     * restarts from 0. A fly-out starts from where the previous animator stood, so reversing
     * partway continues smoothly: a fly-in cut off at 0.4 becomes a fly-out from 0.4 to 0.
     */
    private void flyAnim(final boolean fly) {
        float baseValue = 1;
        if (flyAnimator != null) {
            // With no earlier animator, a fly-out starts from 1, the fully shifted state.
            baseValue = (float) flyAnimator.getAnimatedValue();
            flyAnimator.cancel();
        }
        if (fly) {
            flyAnimator = ValueAnimator.ofFloat(0, 1);
        } else {
            flyAnimator = ValueAnimator.ofFloat(baseValue, 0);
        }
        flyAnimator.setDuration(300);
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                applySlideProgress(SearchListItemView.this, progress);
            }
        });
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() is followed by onAnimationEnd, so this flag lets the end handler tell an
            // interrupted run from a finished one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The checkbox is hidden only when a fly-out completes. Fly-in never hides it.
                if (!fly && !cancelled) {
                    hideCheckBox(SearchListItemView.this);
                }
            }
        });
        flyAnimator.start();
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

    /**
     * Reloads both checkbox images by asset name and sets their size. It runs from the constructor
     * and on each theme change, so the icons follow the current theme.
     */
    private void configCheckBoxIcon() {
        if (checkBox == null) return;
        checkedDrawable = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");
        Drawable uncheckedDrawable = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
        checkBox.setNormalImage(uncheckedDrawable);
        checkBox.setSelectedImage(checkedDrawable);
        checkBox.setImageSize(checkBoxSize);
        checkBox.requestLayout();
    }

    public SearchHistoryViewData getData() {
        return historyData;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Does nothing until a callback is bound. In edit mode a click toggles the checkbox, copies
     * the new state onto the history record and reports the change. In normal mode it reports a
     * plain history click. Both reports carry the current position.
     */
    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (isEditMode()) {
            boolean selected = !checkBox.isSelected();
            setCheckBoxelected(selected);
            historyData.getData().setSelected(selected);
            ((SearchView) callback).onItemSelectChanged(getData(), checkBox.isSelected(), position);
        } else {
            ((SearchView) callback).reportHistoryClick(getData(), position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Title and subtitle share the same top, titleTopMargin. The title starts at
        // commonPadding, and the subtitle ends commonPadding before the right edge.
        if (titleView.getVisibility() == VISIBLE) {
            int startX = commonPadding;
            int y = titleTopMargin;
            int endX = startX + titleView.getMeasuredWidth();
            int endY = y + titleView.getMeasuredHeight();
            titleView.layout(startX, y, endX, endY);
        }
        if (subtitleView.getVisibility() == VISIBLE) {
            int startX;
            int endX;
            endX = getWidth() - commonPadding;
            startX = endX - subtitleView.getMeasuredWidth();
            int y = titleTopMargin;
            int endY = y + subtitleView.getMeasuredHeight();
            subtitleView.layout(startX, y, endX, endY);
        }
        // The checkbox ends commonPadding left of the title's left edge and is centred vertically.
        // When the title sits at commonPadding, the checkbox spans from -checkBoxSize to 0, just
        // off-screen, until applySlideProgress moves it right by checkBoxSize + checkBoxGap to
        // start at checkBoxGap.
        if (checkBox != null && checkBox.getVisibility() == VISIBLE) {
            int endX = titleView.getLeft() - commonPadding;
            int startX = endX - checkBoxSize;
            int startY = (getHeight() - checkBoxSize) / 2;
            int endY = startY + checkBoxSize;
            checkBox.layout(startX, startY, endX, endY);
        }
        // The file strip sits fileListTopMargin below the title's bottom and starts at
        // contentStartMargin.
        if (fileList != null && fileList.getVisibility() == VISIBLE) {
            final int startX = contentStartMargin;
            final int startY = titleView.getBottom() + fileListTopMargin;
            final int endX = startX + fileList.getMeasuredWidth();
            final int endY = startY + fileList.getMeasuredHeight();
            fileList.layout(startX, startY, endX, endY);
        }
        // The divider frame takes the last dividerHeight pixels of the row, inset by the start and
        // end content margins. overlayView is laid out inside it at the row's full size.
        int contentStartY = getHeight() - dividerHeight;
        int contentEndY = getHeight();
        contentFrame.layout(contentStartMargin, contentStartY, getWidth() - contentEndMargin, contentEndY);
        overlayView.layout(0, 0, getWidth(), getHeight());
        if (tagView.getVisibility() == VISIBLE) {
            // The tag starts 6dp after the title's measured width. Because onMeasure keeps short
            // titles at their natural width, the tag follows the end of the text.
            final int startX = titleView.getMeasuredWidth() + commonPadding + DimenUtil.dpToPx(6);
            final int startY = titleTopMargin;
            final int endX = startX + tagView.getMeasuredWidth();
            final int endY = startY + tagView.getMeasuredHeight();
            tagView.layout(startX, startY, endX, endY);
        }
    }

    /**
     * Consumes every long press and reports it only when a callback is bound. In edit mode this
     * listener is detached, so long presses do not reach it.
     */
    @Override
    public boolean onLongClick(View v) {
        if (callback != null) {
            ((SearchView) callback).reportItemClick(v, getData(), position);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored: the row is expandedHeight while the file strip shows, and
        // itemHeight from resources otherwise.
        int height = fileList.getVisibility() == VISIBLE ? expandedHeight : itemHeight;
        setMeasuredDimension(getMeasuredWidth(), height);
        if (checkBox != null && checkBox.getVisibility() == VISIBLE) {
            int checkBoxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(checkBoxSize, MeasureSpec.EXACTLY);
            int checkBoxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(checkBoxSize, MeasureSpec.EXACTLY);
            checkBox.measure(checkBoxWidthMeasureSpec, checkBoxHeightMeasureSpec);
        }
        // The subtitle and tag are measured at natural width before the title, so their widths can
        // be subtracted from the title's room. The tag is fixed at 16dp tall.
        if (subtitleView.getVisibility() == VISIBLE) {
            int subtitleWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int subtitleHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            subtitleView.measure(subtitleWidthMeasureSpec, subtitleHeightMeasureSpec);
        }
        if (tagView.getVisibility() == VISIBLE) {
            int tagWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int tagHeightMeasureSpec = MeasureSpec.makeMeasureSpec(DimenUtil.dpToPx(16), MeasureSpec.EXACTLY);
            tagView.measure(tagWidthMeasureSpec, tagHeightMeasureSpec);
        }
        // The title's room is the width minus both paddings, the subtitle and titleRightMargin. A
        // visible tag also takes its own width plus one more commonPadding, and edit mode takes
        // editModeShift. For example, width 1080, padding 48, subtitle 200, margin 30, no tag and
        // normal mode give 1080 − 96 − 200 − 30 = 754.
        int titleWidth = getMeasuredWidth() - commonPadding * 2 - subtitleView.getMeasuredWidth() - titleRightMargin;
        if (tagView.getVisibility() == VISIBLE) {
            titleWidth -= tagView.getMeasuredWidth();
            titleWidth -= commonPadding;
        }
        if (isEditMode() && isEditable()) {
            titleWidth -= editModeShift;
        }
        // The title is measured unconstrained first and measured again at exactly titleWidth only
        // when it is wider. Short titles therefore keep their natural width.
        int titleWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int titleHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        titleView.measure(titleWidthMeasureSpec, titleHeightMeasureSpec);
        if (titleView.getMeasuredWidth() > titleWidth) {
            int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY);
            titleView.measure(widthMeasureSpec2, titleHeightMeasureSpec);
        }
        int contentWidth = getWidth() - contentStartMargin - contentEndMargin;
        overlayView.measure(contentWidth, dividerHeight);
        contentFrame.measure(contentWidth, dividerHeight);
        // The file strip keeps its natural width at a fixed fileListHeight.
        if (fileList != null && fileList.getVisibility() == VISIBLE) {
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(fileListHeight, MeasureSpec.EXACTLY);
            fileList.measure(widthSpec, heightSpec);
        }
    }

    /**
     * Reapplies theme colours by name. The null checks tolerate children that do not exist yet.
     */
    public void onThemeChanged() {
        configCheckBoxIcon();
        if (titleView != null) {
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        }
        if (subtitleView != null) {
            subtitleView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
        if (overlayView != null) {
            overlayView.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        }
        if (tagView != null) {
            tagView.setTextColor(ResourceUtil.getColor("Button_Blue"));
            tagView.setBackground(ResourceUtil.createStrokeRoundRect(ResourceUtil.getColorWithAlpha("Button_Blue", 1),DimenUtil.dpToPx(1),ResourceUtil.getColorWithAlpha("OnPage_Bg_White",1),  ResourceUtil.getColorWithAlpha("OnPage_Bg_White",1), DimenUtil.dpToPx(4)));
            // Padding is set again after the background, because setting a background drawable can
            // replace a view's padding with the drawable's own.
            tagView.setPadding(DimenUtil.dpToPx(4), 0, DimenUtil.dpToPx(4), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before normal touch handling, this starts a prefetch for keyword entries that are not
        // URLs, do not come from the ai_search source and have no stored URL. The check ignores
        // the event action, so it runs for each event the row receives.
        SearchHistoryViewData historyItem = getData();
        if (historyItem != null) {
            HistoryItem history = historyItem.getData();
            if (history != null) {
                String keyword = history.getKeyword();
                URLUtil.InputType inputType = UrlTypeResolver.resolveInputType(keyword);
                // True when the keyword resolves as a URL, which skips the prefetch.
                boolean fromRemote = inputType == URLUtil.InputType.URL;
                if (!fromRemote && !TextUtils.equals("ai_search", history.getSource())) {
                    if (!StringUtils2.isNotBlank(history.getUrl())) {
                        PrefetchHelper2.prefetchOnlineMainResource(InputHistoryHelper.buildHistoryRequest(history, keyword));
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isRunningAnimation() {
        return flyAnimator != null && flyAnimator.isRunning();
    }

    /**
     * Changes only the checkbox's drawn state. onClick updates the record's selected flag
     * separately.
     */
    public void setCheckBoxelected(boolean selected) {
        if (checkBox != null) checkBox.setSelected(selected);
    }

    /**
     * The file strip is hidden first so a reused row never keeps the previous record's files. It
     * is shown again only for a non-empty file list. Title and URL are not set here; they come
     * from setTitle and setUrl. An exception while reading the record stops the update at that
     * point.
     */
    public void setData(SearchHistoryViewData data) {
        this.historyData = data;
        fileList.setVisibility(View.GONE);
        if (this.historyData != null && this.historyData.getData() != null) {
            try {
                HistoryItem item = this.historyData.getData();
                setTime(DateFormatUtil.formatTime(item.getVisitTime()));
                if (item.getFileInfo() != null && !CollectionUtils.isEmpty(item.getFileInfo().getMFileInfos())) {
                    fileList.setVisibility(View.VISIBLE);
                    fileAdapter.setItems(item.getFileInfo().getMFileInfos());
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled rows are drawn at 40% opacity and stop taking clicks. Enabling restores full
        // opacity and clickability.
        if (enabled) {
            setAlpha(1.0f);
            setClickable(true);
        } else {
            setAlpha(0.4f);
            setClickable(false);
        }
    }

    public void setPosition(int index) {
        position = index;
    }

    public void setTime(String time) {
        if (subtitleView != null) {
            subtitleView.setText(time);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns at once if already in edit mode. Otherwise it drops the long-click listener, shows
     * the checkbox at full opacity and passes ThreadManager a task that sets the slide to 1. If a
     * fly animation is running when that task executes, the animator is left in control.
     */
    public void switchToEditMode() {
        if (isEditMode()) {
            return;
        }
        mode = MODE_EDIT;
        setOnLongClickListener(null);
        if (isEditable()) {
            if (checkBox != null) checkBox.setAlpha(1.0f);
        } else {
            setEnabled(false);
        }
        ThreadManager.r(2, new Runnable() {

            @Override
            public void run() {
                if (!isRunningAnimation()) {
                    applySlideProgress(SearchListItemView.this, 1);
                }
            }
        });
    }

    public void switchToNormalMode() {
        // Opacity is reset before the mode check, so it is restored even when the row is already
        // in normal mode.
        if (getAlpha() != 1.0f) {
            setAlpha(1.0f);
        }
        if (isNormalMode()) {
            return;
        }
        mode = MODE_NORMAL;
        setOnLongClickListener(this);
        // The checkbox is hidden at once only when no fly animation is running. During a fly-out,
        // the animator's end handler hides it after the slide finishes.
        if (!isRunningAnimation()) {
            if (isEditable()) {
                if (checkBox != null) checkBox.setAlpha(0.0f);
            } else {
                setEnabled(true);
            }
        }
        // Sets the slide to 0 unless a fly animation is running when the task executes.
        ThreadManager.r(2, new Runnable() {

            @Override
            public void run() {
                if (!isRunningAnimation()) {
                    applySlideProgress(SearchListItemView.this, 0);
                }
            }
        });
    }

    /**
     * Hides the checkbox by alpha only, so it is still measured and laid out.
     */
    static void hideCheckBox(SearchListItemView item) {
        if (item.checkBox != null) item.checkBox.setAlpha(0.0f);
    }

    static boolean isAnimationRunning(SearchListItemView item) {
        return item.isRunningAnimation();
    }

    /**
     * Progress 0 is the normal position and 1 the full edit shift. Text, tag, file strip and
     * divider move right by editModeShift × progress. The checkbox moves by (checkBoxSize +
     * checkBoxGap) × progress, which brings it in from just off the left edge. At 0.5, with the
     * 33dp shift and a checkbox of, say, 24dp, the text moves 16.5dp and the checkbox 22dp.
     */
    static void applySlideProgress(SearchListItemView item, float progress) {
        float offsetTextView = editModeShift * progress;
        float offsetCheckBox = (checkBoxSize + checkBoxGap) * progress;
        if (item.checkBox != null) item.checkBox.setTranslationX(offsetCheckBox);
        if (item.titleView != null)item.titleView.setTranslationX(offsetTextView);
        if (item.overlayView != null) item.overlayView.setTranslationX(offsetTextView);
        if (item.tagView != null) item.tagView.setTranslationX(offsetTextView);
        if (item.fileList != null) item.fileList.setTranslationX(offsetTextView);
        item.invalidate();
    }
}
