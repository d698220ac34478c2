/*
 * Builds toast content views in code: either one styled text bubble, or a bubble row holding plain
 * left text, a thin divider and a clickable right link. Sizes, colors and the shared bubble
 * background all come from ResourceUtil lookups, so both kinds of toast look alike. The
 * four-argument builder forwards to the five-argument one with a default link color key. The link
 * color is turned into a press-aware ColorStateList by getColorStateList. Only static builders
 * exist, and the constructor is private.
 */
package com.alrivik.ui.toast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

public final class ClickableToast {

	LinearLayout mLayout = null;

	private ClickableToast() {
	}

	/**
	 * 构建文字可超链的提示界面。
	 *
	 * @param context   Context
	 * @param leftText  左边文字
	 * @param rightText 右边链接文字
	 * @return 整个提示界面
	 */
	public static View buildClickToastView(
			Context context, String leftText, String rightText,
			OnClickListener clickLisrener) {
		// Supplies the default color key, so callers that don't choose a link color get the
		// standard one.
		return buildClickToastView(context, leftText, rightText, clickLisrener,
				"clickable_toast_right_text_color");
	}

	/**
	 * Returns a single TextView styled like the left half of the clickable toast, but carrying the
	 * bubble background itself because no enclosing layout exists.
	 */
	public static View buildTextToastView(Context context, String toastText) {
		TextView toastTextView = new TextView(context);
		// COMPLEX_UNIT_PX treats the resolved dimension as raw pixels, with no further scaling.
		toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ResourceUtil.getDimension(R.dimen.clickable_toast_text_size));
		toastTextView.setTextColor(ResourceUtil
				.getColor("clickable_toast_left_text_color"));
		toastTextView.setText(toastText);
		int v = (int) ResourceUtil.getDimension(R.dimen.clickable_toast_padding);
		toastTextView.setPadding(0, v, 0, v);
		toastTextView.setSingleLine(true);
		// Long text stays on one line and loses its middle, so both its start and its end stay
		// readable.
		toastTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		toastTextView.setGravity(Gravity.CENTER_VERTICAL);
		toastTextView.setBackgroundDrawable(ResourceUtil
				.getDrawable("prompt_tip_bg.9.png"));
		return toastTextView;
	}

	/**
	 * Replaces the input alpha with 128, about half of 255, while pressed or focused, and keeps
	 * the given color otherwise. Entries are matched in order, so pressed and focused must come
	 * before the enabled entry, which would also match pressed views. Example: 0xFFFF0000 becomes
	 * 0x80FF0000 when pressed.
	 */
	public static ColorStateList getColorStateList(int color) {
		final int a = 128;
		final int r = Color.red(color);
		final int g = Color.green(color);
		final int b = Color.blue(color);
		final int alphaC = Color.argb(a, r, g, b);

		return new ColorStateList(new int[][]{
				{android.R.attr.state_pressed},// pressed
				{android.R.attr.state_focused},// focused
				{android.R.attr.state_enabled},// enabled
				{-android.R.attr.state_enabled}},// disabled
				new int[]{alphaC, alphaC, color, color});

	}

	/**
	 * 构建文字可超链的提示界面。
	 *
	 * @param context   Context
	 * @param leftText  左边文字
	 * @param rightText 右边链接文字
	 * @return 整个提示界面
	 */
	public static View buildClickToastView(
			Context context, String leftText, String rightText,
			OnClickListener clickLisrener, String rightTextColorResKey) {
		// The outer layout only adds horizontal padding around the inner bubble row, which fills
		// it.
		LinearLayout layout = new LinearLayout(context);
		int horizontalMargin = (int) ResourceUtil
				.getDimension(R.dimen.clickable_toast_horizontal_margin);
		layout.setPadding(horizontalMargin, 0, horizontalMargin, 0);

		LinearLayout innerLayout = new LinearLayout(context);
		innerLayout.setGravity(Gravity.CENTER);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);

		int toastHeight = (int) ResourceUtil.getDimension(R.dimen.clickable_toast_height);

		// text section
		TextView leftPart = new TextView(context);
		// Weight 1 gives the left text whatever width is left after the divider and the link. The
		// link keeps its full size, and the left text is ellipsized first.
		LinearLayout.LayoutParams leftPartLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		leftPartLayoutParams.leftMargin = (int) ResourceUtil
				.getDimension(R.dimen.clickable_toast_margin);
		leftPartLayoutParams.rightMargin = (int) ResourceUtil
				.getDimension(R.dimen.clickable_toast_left_gap);
		leftPart.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ResourceUtil.getDimension(R.dimen.clickable_toast_text_size));
		leftPart.setTextColor(ResourceUtil
				.getColor("clickable_toast_left_text_color"));
		leftPart.setText(leftText);
		int v = (int) ResourceUtil.getDimension(R.dimen.clickable_toast_padding);
		leftPart.setPadding(0, v, 0, v);
		leftPart.setSingleLine(true);
		leftPart.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		leftPart.setGravity(Gravity.CENTER_VERTICAL);
		innerLayout.addView(leftPart, leftPartLayoutParams);

		// divide line of clickable and un-clickable.
		View midLine = new View(context);
		int mdlW = (int) ResourceUtil
				.getDimension(R.dimen.clickable_toast_divider_width);
		int mdlH = (int) ResourceUtil
				.getDimension(R.dimen.clickable_toast_divider_height);
		LinearLayout.LayoutParams middleLineLayoutParams = new LinearLayout.LayoutParams(
				mdlW, mdlH);
		midLine.setBackgroundColor(ResourceUtil
				.getColor("clickable_toast_middle_divider_color"));
		innerLayout.addView(midLine, middleLineLayoutParams);

		// clickable section.
		TextView rightPart = new TextView(context);
		int toastHeightR = (int) ResourceUtil.getDimension(R.dimen.clickable_toast_height);
		// The link is as tall as the toast, so its touch area spans the full height.
		LinearLayout.LayoutParams rightPartLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, toastHeightR);
		rightPartLayoutParams.leftMargin = (int) ResourceUtil
				.getDimension(R.dimen.clickable_toast_left_gap);
		rightPartLayoutParams.rightMargin = (int) ResourceUtil
				.getDimension(R.dimen.clickable_toast_margin);
		rightPart.setTextColor(getColorStateList(ResourceUtil
				.getColor(rightTextColorResKey)));
		rightPart.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ResourceUtil.getDimension(R.dimen.clickable_toast_text_size));
		rightPart.setText(rightText);
		rightPart.setGravity(Gravity.CENTER_VERTICAL);
		rightPart.setClickable(true);
		rightPart.setSingleLine(true);
		// With a null listener the link is still clickable and shows its pressed color, but a tap
		// does nothing.
		if (null != clickLisrener) {
			rightPart.setOnClickListener(clickLisrener);
		}
		innerLayout.addView(rightPart, rightPartLayoutParams);

		// The background sits on the inner row, so the outer padding stays outside the bubble.
		innerLayout.setBackgroundDrawable(ResourceUtil
				.getDrawable("prompt_tip_bg.9.png"));

		layout.addView(innerLayout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

		return layout;
	}
}
