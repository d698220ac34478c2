/*
 * Builds the row of quality buttons inside the picker sheet and turns taps into persisted choices
 * and outgoing actions. The constructor only creates two empty, hidden rows. Each show() clears
 * both rows, sorts the supported levels from highest to lowest and makes one equal-width button
 * per level. With exactly four levels, the last button goes into the second row. show() then marks
 * the saved level and sends action 1109. A tap on a different button goes through
 * updateSelectIndex, which repaints the buttons, saves the level for the live id and sends actions
 * 1038 and 1110 through mAction.
 */
package com.evvevel.interact.business.live.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevel.interact.business.live.response.EvveVelPullStreamResponse;
import com.evvevel.interact.business.utils.EvveVelQualityUtils;
import com.evvevel.interact.business.utils.EvveVelUtils;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EvveVelQualitySettingPanel extends LinearLayout {
	private RelativeLayout mContent;
	/**
	 * Labels indexed by resolution level, so every level in the supported list must lie in 0..3.
	 */
	private String[] ResolutionTexts = new String[]{"标清", "高清", "超清", "蓝光"};
	/**
	 * One slot per label, so show() can hold at most four buttons.
	 */
	private TextView[] mTextViews = new TextView[ResolutionTexts.length];
	/**
	 * -1 means nothing is selected yet, so the first tap never takes the early return in
	 * updateSelectIndex.
	 */
	private int mSelectedIndex = -1;

	private IULiveAction mAction;
	private LinearLayout mContentTop;
	private LinearLayout mContentBottom;


	public EvveVelQualitySettingPanel(Context context, IULiveAction action) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mAction = action;
		initView();
	}

	private void initView() {
		mContent = new RelativeLayout(getContext());
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.topMargin = EvveVelUtils.dpToPxI(getContext(), 30);
		contentParams.bottomMargin = EvveVelUtils.dpToPxI(getContext(), 30);
		contentParams.gravity = Gravity.CENTER_HORIZONTAL;
		mContent.setGravity(Gravity.CENTER_HORIZONTAL);
		mContent.setLayoutParams(contentParams);
		mContent.setBackgroundColor(Color.TRANSPARENT);
		mContent.setVisibility(VISIBLE);
		addView(mContent);

		mContentTop = new LinearLayout(getContext());
		mContentTop.setOrientation(LinearLayout.HORIZONTAL);
		// The row gets an id from its hash so the bottom row's BELOW rule can refer to it.
		mContentTop.setId(mContentTop.hashCode());
		RelativeLayout.LayoutParams mContentTopParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mContentTopParams.topMargin = EvveVelUtils.dpToPxI(getContext(), 5);
		mContentTopParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mContentTopParams.bottomMargin = EvveVelUtils.dpToPxI(getContext(), 15);
		mContentTop.setLayoutParams(mContentTopParams);
		mContentTop.setBackgroundColor(Color.TRANSPARENT);
		mContentTop.setVisibility(GONE);
		mContent.addView(mContentTop);

		mContentBottom = new LinearLayout(getContext());
		mContentBottom.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams mContentBottomParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mContentBottomParams.bottomMargin = EvveVelUtils.dpToPxI(getContext(), 5);
		mContentBottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mContentBottomParams.addRule(RelativeLayout.BELOW, mContentTop.getId());
		mContentBottom.setLayoutParams(mContentBottomParams);
		mContentBottom.setBackgroundColor(Color.TRANSPARENT);
		// Both rows stay hidden until show() fills them.
		mContentBottom.setVisibility(GONE);
		mContent.addView(mContentBottom);
	}

	private void updateSelectIndex(final ArrayList<Integer> list, final int index, final boolean live, final String liveId) {
		// A repeated tap on the current button does nothing; the call from show() passes live as
		// false, so it always repaints.
		if (live && this.mSelectedIndex == index) {
			return;
		}
		final int cs = EvveVelUtils.dpToPxI(getContext(), 10);
		// Repaints every button: a flat translucent fill when not selected, a red-to-pink gradient
		// when selected.
		for (int i = 0; i < list.size(); i++) {
			TextView view = mTextViews[i];
			if (i != index) {
				view.setBackgroundDrawable(EvveVelUtils.getRoundShapeDrawable(cs, Color.parseColor("#10ffffff")));
			} else {
				GradientDrawable gradientDrawable = (GradientDrawable) EvveVelUtils.getGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
													Color.parseColor("#FFFF1F1F"), Color.parseColor("#FFFD4DA7"));
				view.setBackgroundDrawable(EvveVelUtils.getRoundShapeDrawable(0, 0, cs, cs, cs, cs, gradientDrawable));
			}

		}
		this.mSelectedIndex = index;
		// Only taps save and notify; the initial selection from show() only paints.
		if (live && mAction != null) {
			String valueStr = EvveVelQualityUtils.covertResolutionLevel2Str(list.get(index));
			EvveVelQualityUtils.saveCurrentSelectResolution(liveId, valueStr);
			// Sends 1038 with the level string and the floats 5 and 15, then sends 1110 with the
			// level that EvveVelQualityUtils reports for this live id after the save.
			EvveVelParams playResultParams = EvveVelParams.obtain().put(EvveVelParamsKey.Arg, valueStr)
										   .put(EvveVelParamsKey.Arg1, 5f).put(EvveVelParamsKey.Arg2, 15f);
			playResultParams.action(mAction, 1038);
			playResultParams.recycle();

			EvveVelParams.obtain().put(EvveVelParamsKey.Arg, EvveVelQualityUtils.getCurrentResolutionLevel(liveId))
			.action(mAction, 1110).recycle();
		}
	}

	public void show(EvveVelPullStreamResponse response, final String liveId) {
		// A null response or empty live id leaves the buttons from the previous call as they were.
		if (response == null || TextUtils.isEmpty(liveId)) {
			return;
		}
		final int leftMargin = EvveVelUtils.dpToPxI(getContext(), 20);
		final int cs = EvveVelUtils.dpToPxI(getContext(), 20);
		final ArrayList<Integer> supportList = EvveVelQualityUtils.getCurrentSupportResolutionList(response);
		// Clearing both rows makes each call rebuild from scratch instead of appending to old
		// buttons.
		mContentBottom.removeAllViews();
		mContentBottom.setVisibility(VISIBLE);
		mContentTop.removeAllViews();
		mContentTop.setVisibility(VISIBLE);
		// Equal widths fill the screen minus the 20dp side margins and the 20dp gaps; for example
		// 1080px, 3 levels, 60px margin and 60px gap give (1080 - 120 - 120) / 3 = 280px. An empty
		// list gives a width of 0 and no buttons.
		final int width = supportList.isEmpty() ? 0
				: (getResources().getDisplayMetrics().widthPixels - leftMargin * 2 - (supportList.size() - 1) * cs) / supportList.size();
		// Sorts in descending order so the highest level comes first; for example [0, 2, 1]
		// becomes [2, 1, 0].
		Collections.sort(supportList, new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				if (o1 > o2) {
					return -1;
				} else {
					return 1;
				}
			}
		});
		for (int i = 0; i < supportList.size(); i++) {
			TextView textView = new TextView(getContext());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, EvveVelUtils.dpToPxI(getContext(), 14));
			textView.setTextColor(Color.parseColor("#FFFFFF"));
			// The level value picks the label, so the label order matches the level numbers.
			textView.setText(ResolutionTexts[supportList.get(i)]);
			textView.setSingleLine();
			textView.setGravity(Gravity.CENTER);
			textView.setVisibility(VISIBLE);
			ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(width, EvveVelUtils.dpToPxI(getContext(), 40));
			// The gap goes after every button except the last, which keeps the total width equal
			// to the computed sum.
			if (i != supportList.size() - 1) {
				((MarginLayoutParams)p).rightMargin = cs;
			}
			final int index = i;
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The handler keeps this list and position, so a tap selects by sorted
					// position rather than by level.
					updateSelectIndex(supportList, index, true, liveId);
				}
			});
			// with four levels the last one goes to the second row
			if (supportList.size() == 4 && i == supportList.size() - 1) {
				mContentBottom.addView(textView, p);
				mContentBottom.setVisibility(VISIBLE);
			} else {
				mContentTop.setVisibility(VISIBLE);
				mContentTop.addView(textView, p);
			}
			// Slot i matches sorted position i, which is the index that updateSelectIndex repaints
			// and looks up.
			mTextViews[i] = textView;
		}
		int defaultLevel = EvveVelQualityUtils.getCurrentResolutionLevel(liveId);
		// Falls back to position 0, the highest supported level, when the saved level is not
		// offered; for example, saved level 3 with list [2, 1, 0] selects 2.
		int selectedIndex = 0;
		for (int j = 0; j < supportList.size(); j++) {
			if (defaultLevel == supportList.get(j)) {
				selectedIndex = j;
				break;
			}
		}
		// Passing live as false paints the selection without saving it or sending any action.
		updateSelectIndex(supportList, selectedIndex, false, liveId);

		// Sends 1109 with empty params once the buttons and selection are in place.
		EvveVelParams.obtain().action(mAction, 1109).recycle();
	}
}
