/*
 * A cloud sync header bar inflated from a layout into itself. It holds a sync icon and bold title,
 * a tip text, a rounded login button and an edit button with a settings icon, all themed through
 * ResourceUtil. Its only click wiring is setSyncClickListener. Callers reach the views through the
 * getters to attach handlers or set text.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

public class VideoCacheCloudBar extends RelativeLayout {
	private ImageView syncButton = null;
	private TextView syncTitle = null;
	private TextView syncTip = null;
	private TextView loginButton = null;
	private ImageView editButton = null;

	public VideoCacheCloudBar(Context context) {
		super(context);
		// Passing this as the root attaches the inflated children directly, which is why
		// findViewById works on the bar itself right after.
		LayoutInflater.from(getContext()).inflate(
				R.layout.video_cache_cloud_bar, this);
		syncButton = (ImageView) findViewById(R.id.cloud_bar_sync_btn);
		syncTitle = (TextView) findViewById(R.id.cloud_bar_sync_title);
		syncTip = (TextView) findViewById(R.id.cloud_bar_sync_tip);
		loginButton = (TextView) findViewById(R.id.cloud_bar_login_btn);
		editButton = (ImageView) findViewById(R.id.cloud_bar_edit_btn);
		setBackgroundColor(ResourceUtil
				.getColor("default_button_gray"));
		syncButton.setImageDrawable(ResourceUtil
				.getDrawable("cloud_bar_sync_btn.svg"));
		syncTitle.setTextColor(ResourceUtil
				.getColor("default_maintext_gray"));
		syncTitle.setTypeface(null, Typeface.BOLD);

		syncTip.setTextColor(ResourceUtil
				.getColor("default_commentstext_gray"));
		// The radius is read in pixels from a dimension resource and truncated to an int for
		// RoundRectDrawable.
		int btnRadius = (int) ResourceUtil
				.getDimension(R.dimen.clound_sync_login_btn_radius);

		loginButton.setTextColor(ResourceUtil
				.getColor("cloud_login_btn_text_color"));
		loginButton.setBackground(new RoundRectDrawable(btnRadius,
				ResourceUtil.getColor("cloud_login_btn_bg_color")));
		editButton.setImageDrawable(ResourceUtil
				.getDrawable("menu_setting.svg"));
	}

	public ImageView getEditBtn() {
		return editButton;
	}

	public TextView getLoginBtn() {
		return loginButton;
	}

	public ImageView getSyncBtn() {
		return syncButton;
	}

	public TextView getSyncTip() {
		return syncTip;
	}

	public TextView getSyncTitle() {
		return syncTitle;
	}
	
	/**
	 * One listener serves both the icon and the title, so tapping either one starts the same
	 * action.
	 */
	public void setSyncClickListener(View.OnClickListener onClickListener) {
		syncButton.setOnClickListener(onClickListener);
		syncTitle.setOnClickListener(onClickListener);
	}

	public void setSyncTip(String text) {
		syncTip.setText(text);
	}
}
