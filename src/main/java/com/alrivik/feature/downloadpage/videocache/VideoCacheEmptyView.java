/*
 * Builds in code a centered placeholder text for an empty video cache list. A full-size
 * LinearLayout centers a wrap-content vertical LinearLayout, which holds a single themed
 * ATTextView.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

public class VideoCacheEmptyView extends FrameLayout {
	private ATTextView emptyText;
	private Context context;

	public VideoCacheEmptyView(Context comtext) {
		super(comtext);
		this.context = comtext;

		LinearLayout topLL = new LinearLayout(this.context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER;
		topLL.setLayoutParams(llp);
		// The outer layout fills the frame, so its own gravity is what centers the inner column
		// both ways.
		topLL.setGravity(Gravity.CENTER);
		addView(topLL, llp);

		LinearLayout ll = new LinearLayout(this.context);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lllp.gravity = Gravity.CENTER;
		topLL.addView(ll, lllp);
		ll.setOrientation(LinearLayout.VERTICAL);

		emptyText = new ATTextView(this.context);
		// llp is reassigned here for the text view; the outer layout keeps the params it was given
		// above.
		llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		ll.addView(emptyText, llp);

		emptyText.setGravity(Gravity.CENTER);
		emptyText.setText(ResourceUtil
				.getString(R.string.download_no_mark_text));
		// getDimension returns pixels, so the size is set in px units so that it is not scaled a
		// second time.
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil
				.getDimension(R.dimen.common_titlebar_title_size));
		emptyText.setTextColor(ResourceUtil
				.getColor("bookmark_empty_title_color"));
	}

}
