/*
 * Builds a horizontal bar on a gray background, with a weighted info text on the left and a
 * fixed-size rounded action button on the right. Callers set the two texts with setText and
 * setBtnText and choose a layout with setStyle. The centered style hides the button so the text
 * spans the bar. The other style shows the button and gives the text 20dp side margins.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

public class AutoVideoCacheSettingBottomBar extends LinearLayout {
	private TextView infoText;
	private TextView actionButton;
	
	public AutoVideoCacheSettingBottomBar(Context context) {
		super(context);
		LinearLayout.LayoutParams layoutParams = null;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundColor(ResourceUtil.getColor("default_button_gray"));
		infoText = new TextView(getContext());
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(10));
		infoText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
		// A width of 0 with weight 1 lets the info text take all of the width that the button
		// leaves free.
		layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		this.addView(infoText,layoutParams);
		actionButton = new TextView(getContext());
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtil.dp(11));
		actionButton.setText(ResourceUtil.getString(R.string.auto_video_cache_setting_buy));
		actionButton.setTextColor(ResourceUtil.getColor("default_maintext_white"));
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(6),ResourceUtil.getColor("default_purpleblue")));
		// The button keeps a fixed 64 by 30 dp box with a 20dp gap to the right edge, so the text
		// narrows when space is short and the button does not.
		layoutParams = new LinearLayout.LayoutParams(DimenUtil.dp(64), DimenUtil.dp(30));
		layoutParams.rightMargin = DimenUtil.dp(20);
		this.addView(actionButton,layoutParams);
	}
	public void setBtnText(CharSequence text){
		actionButton.setText(text);
	}
	public void setStyle(boolean centerStyle){
		if(centerStyle){
			// GONE, unlike INVISIBLE, gives up the button's space, so the weighted text fills the
			// whole bar and its centered gravity centers it in the bar.
			actionButton.setVisibility(View.GONE);
			infoText.setGravity(Gravity.CENTER);
		}else{
			actionButton.setVisibility(View.VISIBLE);
			infoText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// The margins are changed on the LinearLayout params the text received in the
			// constructor, which is why this cast holds.
			LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) infoText.getLayoutParams();
			int screenWidth = ResourceUtil.sScreenWidth;
			infoParams.leftMargin = DimenUtil.dp(20);
			((LinearLayout.LayoutParams) infoText.getLayoutParams()).rightMargin = DimenUtil.dp(20);
		}
	}
	public void setText(CharSequence text){
		infoText.setText(text);
	}
}
