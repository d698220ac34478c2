/*
 * A video history row draws a rounded thumbnail with a time badge across its bottom edge, a bold
 * title and a subtitle beside it, a label centred under a right-hand icon, a bottom divider, and a
 * checkbox that only edit mode shows. The constructor builds the children, and the first instance
 * fills the static sizes that all rows share. onMeasure fixes the row height and caps the text
 * widths, and onLayout then places every child at absolute coordinates. Clicks and long clicks go
 * to the listener, cast to VideoHistoryView. Changing mode, or calling flyIn or flyOut, slides the
 * checkbox and content sideways by translation, either animated or snapped by a posted task.
 */
package com.alrivik.feature.bookmarkhis.history.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.uc.browser.IField;
import com.alrivik.feature.bookmarkhis.bookmark.view.ImageWrapperView;
import com.alrivik.feature.bookmarkhis.history.view.IHistoryListItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectView;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

public class VideoListItemView extends IHistoryListItemView {
	private RoundRectView thumbView;
	@IField("mTitleView")
	private TextView titleView;
	private TextView subTitleView;
	private FrameLayout bottomContainer;
	private TextView labelView;
	private ImageView iconView;
	private View divider;
	private Drawable checkedIcon;
	@IField("mCheckBox")
	private ImageWrapperView checkBox;
	/**
	 * Index that is passed back to the listener in every callback; setListenerAndPosition and
	 * setPosition both overwrite it.
	 */
	private int position;
	/**
	 * Holds MODE_NORMAL or MODE_EDIT; it decides what a click does and how much width onMeasure
	 * leaves for the text.
	 */
	private int mode = MODE_NORMAL;
	private String url;
	private VideoHistoryItem data;
	/**
	 * While this is null, onClick does nothing, even in edit mode, and onLongClick still consumes
	 * the press.
	 */
	private VideoItemListener listener;

	private TextView timeView;

	public VideoListItemView(Context context) {
		super(context);

		// The sizes are static, so only the first row converts them from dp to pixels, and every
		// later row reuses those values.
		if (!dimensionsInitialized) {
			dimensionsInitialized = true;

			int screenWidth = ResourceUtil.screenWidth;
			thumbWidth = DimenUtil.dpToPx(60F);
			thumbHeight = DimenUtil.dpToPx(48F);
			titleTop = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_paddingtop);
			itemHeight = DimenUtil.dpToPx(63F);
			checkBoxSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_checkbox_width);
			rightIconSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_right_icon_size);
			padding = (int) ResourceUtil.getDimension(R.dimen.bookmarkmgntitem_common_padding);
			gap = DimenUtil.dpToPx(10F);
			contentMargin = DimenUtil.dpToPx(16F);
			smallGap = DimenUtil.dpToPx(5F);
			frameStart = DimenUtil.dpToPx(20F);
			frameEnd = DimenUtil.dpToPx(20F);
			lineHeight = DimenUtil.dpToPx(0.5F);
			subTitleTop = DimenUtil.dpToPx(36F);
			editModeOffset = DimenUtil.dpToPx(33F);
			iconTop = DimenUtil.dpToPx(12F);
			timeHeight = DimenUtil.dpToPx(16f);
			cornerRadius = DimenUtil.dpToPx(6f);
			labelTop = DimenUtil.dpToPx(38f);
			iconRightInset = DimenUtil.dpToPx(23f);
		}

		setBackground(ResourceUtil.getItemBackground());

		thumbView = new RoundRectView(getContext());
		thumbView.setBorderRadius(cornerRadius);
		addView(thumbView);

		int titleSize = (int) ResourceUtil.getDimension(R.dimen.bookmarkitem_title);
		titleView = new TextView(getContext());
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setIncludeFontPadding(false);
		addView(titleView);

		subTitleView = new TextView(getContext());
		subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ResourceUtil.getDimension(R.dimen.bookmarkitem_subtitle));
		subTitleView.setSingleLine();
		subTitleView.setEllipsize(TextUtils.TruncateAt.END);
		subTitleView.setIncludeFontPadding(false);
		addView(subTitleView);

		bottomContainer = new FrameLayout(getContext());
		addView(bottomContainer);

		divider = new View(getContext());
		bottomContainer.addView(divider);

		timeView = new TextView(getContext());
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.bookmarkitem_label));
		timeView.setSingleLine();
		timeView.setEllipsize(TextUtils.TruncateAt.END);
		timeView.setGravity(Gravity.CENTER);
		timeView.setTypeface(null, Typeface.BOLD);
		timeView.setIncludeFontPadding(false);
		addView(timeView);

		labelView = new TextView(getContext());
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.bookmarkitem_label));
		labelView.setSingleLine();
		labelView.setTypeface(null, Typeface.BOLD);
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		labelView.setIncludeFontPadding(false);
		addView(labelView);

		iconView = new ImageView(getContext());
		addView(iconView);

		// The checkbox starts fully transparent and is shown only through alpha, never through
		// visibility, so it is measured and laid out in both modes.
		if (checkBox == null) {
			checkBox = new ImageWrapperView(getContext());
			checkBox.setAlpha(0F);
			addView(checkBox);
			configCheckBoxIcon();
		}

		// This runs after every child exists, because onThemeChanged colours each of them.
		onThemeChanged();

		// The row, the label and the icon share one click handler, and onClick tells them apart by
		// the view's type.
		setOnClickListener(this);
		setOnLongClickListener(this);
		labelView.setOnClickListener(this);
		iconView.setOnClickListener(this);
	}

	/**
	 * The on and off drawables are reloaded on every theme change, so the checkbox follows the
	 * current theme.
	 */
	private void configCheckBoxIcon() {
		if (checkBox != null) {
			checkedIcon = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");
			Drawable normal = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
			checkBox.setNormalImage(normal);
			checkBox.setSelectedImage(checkedIcon);
			checkBox.setImageSize(checkBoxSize);
			checkBox.requestLayout();
		}
	}

	private static final int MODE_NORMAL = 0;
	private static final int MODE_EDIT = 1;
	private static int padding, gap, contentMargin, smallGap, rightIconSize;
	private static int frameStart, frameEnd, lineHeight, titleTop, subTitleTop, editModeOffset;
	private static int itemHeight;
	private static int checkBoxSize;
	private static int thumbHeight, thumbWidth;
	private static boolean dimensionsInitialized = false;

	private static int timeHeight, cornerRadius;
	private static int iconTop, labelTop, iconRightInset;

	/**
	 * Keeps the last started animator even after it ends, so flyAnim can read its final value and
	 * reverse from that point.
	 */
	private ValueAnimator flyAnimator;

	private boolean isNormalMode() {
		return mode == MODE_NORMAL;
	}

	private boolean isEditMode() {
		return mode == MODE_EDIT;
	}

	private boolean isEditable() {
		return true;
	}

	private boolean isRunningAnimation() {
		return flyAnimator != null && flyAnimator.isRunning();
	}

	public void setLabelAndIcon(int strId, Drawable drawable) {
		setLabel(ResourceUtil.getString(strId));
		setRightIcon(drawable);
	}

	public void setListenerAndPosition(VideoItemListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	public void setRightViewsVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		labelView.setVisibility(visibility);
		iconView.setVisibility(visibility);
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

	public VideoHistoryItem getData() {
		return data;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Only translation changes, so the layout bounds from onLayout stay fixed; null or non-visible
	 * views are left where they are.
	 */
	protected void offsetView(View view, float offset) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		view.setTranslationX(offset);
	}

	@Override
	public void onClick(View view) {
		if (listener == null) {
			return;
		}
		// In edit mode, a tap anywhere on the row toggles the checkbox and copies the new state
		// into the item's favourite flag, so data and its state must be set first.
		if (isEditMode()) {
			boolean checked = !checkBox.isSelected();
			setCheckBoxelected(checked);
			data.getState().setFavorite(checked);
			((VideoHistoryView) listener).onChildCheckChanged(getData(), checkBox.isSelected(), position);
		} else {
			// The label and icon are a TextView and an ImageView, while the row itself is a
			// container, so a tap on the right-hand views is reported separately from a tap on the
			// row body.
			if (view instanceof ImageView || view instanceof TextView) {
				((VideoHistoryView) listener).onItemBindView(this, getData());
			} else {
				((VideoHistoryView) listener).onChildClick(getData(), position);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int thumbLeft = padding;
		int thumbRight = thumbLeft + thumbWidth;

		// The thumbnail is centred vertically, with integer division dropping half a pixel: for
		// example, a 126 px row and a 96 px thumbnail give top 15 and bottom 111.
		int thumbTop = (getHeight() - thumbHeight) / 2;
		int thumbBottom = thumbTop + thumbHeight;
		thumbView.layout(thumbLeft, thumbTop, thumbRight, thumbBottom);

		if (titleView.getVisibility() == View.VISIBLE) {
			int left = thumbView.getRight() + gap;
			int right = left + titleView.getMeasuredWidth();
			int top = titleTop;
			int bottom = top + titleView.getMeasuredHeight();
			titleView.layout(left, top, right, bottom);
		}

		if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
			// The checkbox ends where the thumbnail starts minus padding, which is x = 0, so it
			// sits off the left edge until applyFlyProgress moves it right by checkBoxSize +
			// contentMargin, leaving its left edge at contentMargin.
			int right = thumbView.getLeft() - padding;
			int left = right - checkBoxSize;
			int top = (getHeight() - checkBoxSize) / 2;
			int bottom = top + checkBoxSize;
			checkBox.layout(left, top, right, bottom);
		}

		// The divider strip is lineHeight tall along the bottom edge, inset by frameStart and
		// frameEnd.
		bottomContainer.layout(frameStart, getHeight() - lineHeight, getWidth() - frameEnd, getHeight());
		divider.layout(0, 0, getWidth(), getHeight());

		if (subTitleView.getVisibility() == View.VISIBLE) {
			int left = thumbView.getRight() + gap;
			int right = left + subTitleView.getMeasuredWidth();
			int top = subTitleTop;
			int bottom = top + subTitleView.getMeasuredHeight();
			subTitleView.layout(left, top, right, bottom);
		}

		if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
			// The icon is pinned iconRightInset from the right edge at a fixed top, so its
			// position does not depend on the text.
			int right = getWidth() - iconRightInset;
			int left = right - rightIconSize;
			int top = iconTop;
			int bottom = top + rightIconSize;
			iconView.layout(left, top, right, bottom);
		}

		if (labelView.getVisibility() == View.VISIBLE) {
			// This centres the label under the icon: with a 24 px icon ending at R and a 40 px
			// label, right = R + 8 and left = R - 32, so both centres fall at R - 12.
			int right = iconView.getRight() + (labelView.getMeasuredWidth() - rightIconSize) / 2;
			int left = right - labelView.getMeasuredWidth();
			int top = labelTop;
			int bottom = top + labelView.getMeasuredHeight();
			labelView.layout(left, top, right, bottom);
		}

		// The time badge has the thumbnail's left edge and width and shares its bottom, covering
		// the bottom timeHeight strip of the image.
		if (timeView.getVisibility() == View.VISIBLE) {
			int left = padding;
			int right = left + thumbWidth;
			int bottom = thumbView.getBottom();
			int top = bottom - timeHeight;
			timeView.layout(left, top, right, bottom);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if (listener != null) {
			((VideoHistoryView) listener).onChildLongClick(view, getData(), position);
		}
		// The long click is always consumed, so releasing the press does not also fire onClick.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes from the parent spec, but the height is always itemHeight.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), itemHeight);

		if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
			int spec1 = MeasureSpec.makeMeasureSpec(checkBoxSize, MeasureSpec.EXACTLY);
			int spec2 = MeasureSpec.makeMeasureSpec(checkBoxSize, MeasureSpec.EXACTLY);
			checkBox.measure(spec1, spec2);
		}

		int spec1 = MeasureSpec.makeMeasureSpec(thumbWidth, MeasureSpec.EXACTLY);
		int spec2 = MeasureSpec.makeMeasureSpec(thumbHeight, MeasureSpec.EXACTLY);
		thumbView.measure(spec1, spec2);

		if (labelView.getVisibility() == View.VISIBLE) {
			spec1 = MeasureSpec.UNSPECIFIED;
			spec2 = MeasureSpec.UNSPECIFIED;
			labelView.measure(spec1, spec2);
		}

		// The title may use what remains after padding, the thumbnail, the label and the margins,
		// and edit mode takes away editModeOffset more because the content is shifted right by
		// that amount.
		int maxWidth = getMeasuredWidth() - padding * 2 - thumbWidth - smallGap - labelView.getMeasuredWidth() - contentMargin;
		if (isEditMode() && isEditable()) {
			maxWidth = maxWidth - editModeOffset;
		}
		spec1 = MeasureSpec.UNSPECIFIED;
		spec2 = MeasureSpec.UNSPECIFIED;
		titleView.measure(spec1, spec2);
		// The title is measured unconstrained first and clamped only if it overflows, so a short
		// title keeps its natural width and a long one is ellipsized at maxWidth.
		if (titleView.getMeasuredWidth() > maxWidth) {
			spec1 = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
			titleView.measure(spec1, spec2);
		}

		maxWidth = getWidth() - frameStart - frameEnd;
		divider.measure(maxWidth, lineHeight);
		bottomContainer.measure(maxWidth, lineHeight);

		// The subtitle follows the same rule with its own cap, which in edit mode also loses the
		// checkbox width and margins.
		maxWidth = getMeasuredWidth() - padding * 2 - thumbWidth - gap - labelView.getMeasuredWidth();
		if (isEditMode() && isEditable()) {
			maxWidth = maxWidth - checkBoxSize - contentMargin - smallGap;
		}
		spec1 = MeasureSpec.UNSPECIFIED;
		spec2 = MeasureSpec.UNSPECIFIED;
		subTitleView.measure(spec1, spec2);
		if (subTitleView.getMeasuredWidth() > maxWidth) {
			spec1 = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
			subTitleView.measure(spec1, spec2);
		}

		if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
			spec1 = MeasureSpec.makeMeasureSpec(rightIconSize, MeasureSpec.EXACTLY);
			spec2 = MeasureSpec.makeMeasureSpec(rightIconSize, MeasureSpec.EXACTLY);
			iconView.measure(spec1, spec2);
		}

		if (timeView.getVisibility() == View.VISIBLE) {
			spec1 = MeasureSpec.makeMeasureSpec(thumbWidth, MeasureSpec.EXACTLY);
			spec2 = MeasureSpec.makeMeasureSpec(timeHeight, MeasureSpec.EXACTLY);
			timeView.measure(spec1, spec2);
		}
	}

	/**
	 * Colours are read by name from the current theme, so calling this again after a theme switch
	 * repaints the row; the null checks let it run on a partly built view.
	 */
	public void onThemeChanged() {
		configCheckBoxIcon();

		if (titleView != null) {
			titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
		}

		if (divider != null) {
			divider.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
		}

		if (subTitleView != null) {
			subTitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
		}

		if (labelView != null) {
			labelView.setTextColor(ResourceUtil.getColor("text_black"));
		}

		if (timeView != null) {
			timeView.setTextColor(ResourceUtil.getColor("white_constant"));
			// The badge background is rebuilt on each call with the static cornerRadius.
			timeView.setBackground(new RoundRectDrawable(0, 0, cornerRadius, cornerRadius, 0x22222222));
		}
	}

	public void setCheckBoxelected(boolean selected) {
		if (checkBox != null) {
			checkBox.setSelected(selected);
		}
	}

	public void setData(VideoHistoryItem data) {
		this.data = data;
	}

	/**
	 * A disabled row is dimmed to 0.4 alpha and stops taking clicks; enabling it restores full
	 * alpha.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			setAlpha(1F);
			setClickable(true);
		} else {
			setAlpha(0.4F);
			setClickable(false);
		}
	}

	public void setImageDrawable(Bitmap bitmap) {
		thumbView.setSrcBitmap(bitmap);
	}

	public void setLabel(String label) {
		if (labelView != null) {
			labelView.setText(label);
		}
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setRightIcon(Drawable drawable) {
		if (iconView != null) {
			iconView.setImageDrawable(drawable);
		}
	}

	public void setSubTitle(String subTitle) {
		if (subTitleView != null) {
			subTitleView.setText(subTitle);
		}
	}

	public void setTextViewTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setTime(String time) {
		if (timeView != null) {
			timeView.setText(time);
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
	 * Long press is removed in edit mode, where a tap toggles selection instead.
	 */
	public void switchToEditMode() {
		if (isEditMode()) {
			return;
		}

		mode = MODE_EDIT;
		setOnLongClickListener(null);
		if (isEditable()) {
			if (checkBox != null) {
				checkBox.setAlpha(1F);
			}
		} else {
			setEnabled(false);
		}

		// The posted task snaps the content to its fully shifted position only if no fly animation
		// is running, so a running flyIn keeps control of the translation.
		ThreadManager.post(2, new Runnable() {
			@Override
			public void run() {
				if (!isRunningAnimation()) {
					applyFlyProgress(VideoListItemView.this, 1F);
				}
			}
		});
	}

	public void switchToNormalMode() {
		// Alpha is reset before the mode check, so a row dimmed by setEnabled(false) becomes
		// opaque even when it is already in normal mode.
		if (getAlpha() != 1F) {
			setAlpha(1F);
		}

		if (isNormalMode()) {
			return;
		}

		mode = MODE_NORMAL;
		setOnLongClickListener(this);
		// If an animation is running, the checkbox is left visible, because a fly-out hides it
		// itself when it finishes uncancelled.
		if (!isRunningAnimation()) {
			if (isEditable()) {
				if (checkBox != null) {
					checkBox.setAlpha(0F);
				}
			} else {
				setEnabled(true);
			}
		}

		ThreadManager.post(2, new Runnable() {
			@Override
			public void run() {
				if (!isRunningAnimation()) {
					applyFlyProgress(VideoListItemView.this, 0F);
				}
			}
		});
	}

	/**
	 * Both directions run for 300 ms and call applyFlyProgress on every frame.
	 */
	private void flyAnim(boolean doFlyIn) {
		float level = 1F;
		// A running animator is cancelled first; its current value becomes the start of a fly-out,
		// so reversing halfway starts from 0.5 instead of jumping.
		if (flyAnimator != null) {
			level = (Float) flyAnimator.getAnimatedValue();
			flyAnimator.cancel();
		}
		// A fly-in always restarts from 0, whatever the current offset is.
		if (doFlyIn) {
			flyAnimator = ValueAnimator.ofFloat(0F, 1F);
		} else {
			flyAnimator = ValueAnimator.ofFloat(level, 0F);
		}
		flyAnimator.setDuration(300);
		flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float level = (Float) animation.getAnimatedValue();
				VideoListItemView.applyFlyProgress(VideoListItemView.this, level);
			}
		});
		flyAnimator.addListener(new AnimatorListenerAdapter() {
			// Android calls onAnimationEnd after onAnimationCancel too, so this flag lets
			// onAnimationEnd tell an interrupted fly-out from one that finished.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The checkbox is hidden only when a fly-out completes, so a fly-out cut short by
				// a new flyIn leaves it visible.
				if (!doFlyIn && !cancelled) {
					hideCheckBox(VideoListItemView.this);
				}
			}
		});
		flyAnimator.start();
	}

	/**
	 * The level runs from 0, meaning normal, to 1, meaning fully in edit mode, and each offset
	 * scales linearly with it: at 0.5, the content moves editModeOffset / 2 and the checkbox moves
	 * (checkBoxSize + contentMargin) / 2.
	 */
	static void applyFlyProgress(VideoListItemView view, float level) {
		float editModeOffsetTmp = editModeOffset * level;
		// The checkbox moves further than the content, from off-screen to contentMargin; the label
		// and icon are never moved.
		float checkBoxOffset = (checkBoxSize + contentMargin) * level;

		view.offsetView(view.checkBox, checkBoxOffset);
		view.offsetView(view.titleView, editModeOffsetTmp);
		view.offsetView(view.divider, editModeOffsetTmp);
		view.offsetView(view.subTitleView, editModeOffsetTmp);
		view.offsetView(view.timeView, editModeOffsetTmp);

		view.offsetView(view.thumbView, editModeOffsetTmp);
		view.invalidate();
	}

	/**
	 * Only alpha changes, so the checkbox keeps its layout position and translation.
	 */
	static void hideCheckBox(VideoListItemView view) {
		if (view.checkBox != null) {
			view.checkBox.setAlpha(0F);
		}
	}

	/**
	 * Static wrapper that gives other classes read access to the private animation check.
	 */
	static boolean isFlyAnimRunning(VideoListItemView view) {
		return view.isRunningAnimation();
	}
}
