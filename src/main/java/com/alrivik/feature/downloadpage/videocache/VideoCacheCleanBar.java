/*
 * Inflates a bottom bar holding a cleanup icon plus clean, store, size and sync texts, colors them
 * from theme resources and wires their clicks. Clicks on the icon, clean, store or size text all
 * go to one VideoCacheCleanBarSecondClickListener. The sync text goes to a
 * VideoCacheCleanBarFirstClickListener, and both listeners are built with this bar. Callers then
 * fill in the store and size texts and switch the sync text's color through setSyncEnable.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class VideoCacheCleanBar extends LinearLayout {
	public static final int DEFAULT_STYLE = 0;
	private ImageView iconView;
	private TextView cleanText;
	private TextView storeText;
	private TextView sizeText;
	private TextView syncText;
	
	
	
	public VideoCacheCleanBar(Context context) {
		super(context);
		// Inflating with a null root drops the layout root's own params, so the height comes from
		// lp further down.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.videocache_clean_bar, null);
		iconView = (ImageView) view.findViewById(R.id.clean_icon);
		cleanText = (TextView)view.findViewById(R.id.clean_text);
		storeText = (TextView)view.findViewById(R.id.store_text);
		sizeText = (TextView)view.findViewById(R.id.size_text);
		syncText = (TextView)view.findViewById(R.id.sync_text);
		
		cleanText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
		storeText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
		syncText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
		
		iconView.setImageDrawable(ResourceUtil.getDrawable("download_cleanup.png"));
		
		// Both listeners receive this bar, so their handlers can reach it.
		VideoCacheCleanBarFirstClickListener syncListener = new VideoCacheCleanBarFirstClickListener(this);
		VideoCacheCleanBarSecondClickListener cleanListener = new VideoCacheCleanBarSecondClickListener(this);
		iconView.setOnClickListener(cleanListener);
		iconView.setContentDescription(getResources().getString(R.string.access_cleaner));
		cleanText.setOnClickListener(cleanListener);
		cleanText.setContentDescription(getResources().getString(R.string.access_cleaner));
		
		storeText.setOnClickListener(cleanListener);
		sizeText.setOnClickListener(cleanListener);
		syncText.setOnClickListener(syncListener);
		syncText.setContentDescription(getResources().getString(R.string.access_sync));
		
		
		// The bar uses the full width and the shared bottom title bar height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)ResourceUtil.getDimension(R.dimen.common_bottom_titlebar_height));
		
		view.setBackgroundColor(ResourceUtil.getColor("default_button_gray"));
		addView(view,lp);
	}

	public void setOnCleanBarClickListener(OnCleanBarClickListener listener){
		
	}

	public void setSizeText(String text){
		sizeText.setText(text);
	}
	
	public void setStoreText(String text){
		storeText.setText(text);
	}
	
	public void setSyncEnable(boolean enable){
		// Enabled uses the main gray text color and disabled the lighter comment gray; only the
		// color differs between the two branches.
		if(enable){
			syncText.setClickable(true);
			syncText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
		}else{
			syncText.setClickable(true);
			syncText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
		}
	}
	
	public static interface OnCleanBarClickListener{
		
		
	}

}
