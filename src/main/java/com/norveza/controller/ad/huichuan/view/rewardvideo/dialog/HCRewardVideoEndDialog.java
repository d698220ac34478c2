/*
 * Shows a reward video ad's end card that cannot be cancelled. The card is filled from an HCAd
 * with the source, the title, an optional app logo, a five-star row and an action button. show()
 * fills the panel, builds the dialog and links the panel's clicks to the caller's EndListener.
 * Only the close button dismisses the dialog. The action button forwards its click and leaves the
 * dialog open. Whether a logo is shown sets the main area's height and top margin, once from the
 * URL and again when the image load ends.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdAction;
import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.utils.AppUtils;
import com.norveza.controller.ad.huichuan.view.ui.dialog.HCDialog;
import com.norveza.controller.ad.huichuan.view.ui.widget.HCNetImageView;
import com.norveza.controller.ad.huichuan.view.ui.widget.HCRoundedNetImageView;

public class HCRewardVideoEndDialog {

	public static void show(Context context, HCAd ad, EndListener listener) {
		final HCRewardVideoEndDialogView view = new HCRewardVideoEndDialogView(context);
		view.setData(ad);

		HCDialog.Builder2 builder = new HCDialog.Builder2(context);
		builder.setCustomView(view);
		builder.setBackground(new ColorDrawable(Color.TRANSPARENT));
		builder.setWidthMode(48);
		// Back presses and outside taps are ignored, so the close button is the only way to
		// dismiss the dialog.
		builder.setCancelable(false);
		builder.setCanceledOnTouchOutside(false);
		builder.setTitleVisible(false);
		final HCDialog dialog = builder.create();

        // onActionClick leaves the dialog open and lets the caller decide what comes next.
        // onCloseClick dismisses the dialog first and then notifies the caller.
        view.setOnRewardVideoEndListener(new EndListener() {
            @Override
            public void onActionClick() {
                if (listener != null) {
                    listener.onActionClick();
                }
            }

            @Override
            public void onCloseClick() {
                dialog.dismiss();

                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
	}

	public interface EndListener {
        void onActionClick();

        void onCloseClick();
    }

	public static class HCRewardVideoEndDialogView extends RelativeLayout implements View.OnClickListener {

		private EndListener listener;
		/**
		 * 包含所有内容的布局，有app logo时高度为215dp，没有时为120dp
		 */
		private ViewGroup mainView;

		public HCRewardVideoEndDialogView(Context context) {
			this(context, null);
		}

		public HCRewardVideoEndDialogView(Context context, AttributeSet attrs) {
			super(context, attrs);
			LayoutInflater.from(context).inflate(R.layout.hc_dialog_rewardvideo_end, this);
			findViewById(R.id.dialog_rewardvideo_btn_end).setOnClickListener(this);
			findViewById(R.id.hc_close_button).setOnClickListener(this);
			// Kept for updateLogoLayout, which resizes this area depending on whether a logo is
			// shown.
			mainView = (ViewGroup) findViewById(R.id.dialog_rewardvideo_end_main);
		}

		/**
		 * ad must not be null because its fields are read directly. A null or empty field keeps
		 * whatever text the inflated layout already shows.
		 */
		public void setData(HCAd ad) {
			// 设置结尾按钮文案
			String actionText = null;
			HCAdAction adAction = ad.ad_action;
			if (adAction != null) {
				// An action of "tab" gets the browser label. Any other action value, null
				// included, gets the download label. With no ad_action at all, the button keeps
				// its inflated text.
				if (TextUtils.equals("tab", adAction.action)) {
					actionText = getContext().getResources().getString(R.string.hc_btn_browser);
				} else {
					actionText = getContext().getResources().getString(R.string.hc_btn_download);
				}
			}
			if (!TextUtils.isEmpty(actionText)) {
				((TextView) findViewById(R.id.dialog_rewardvideo_btn_end)).setText(actionText);
			}

			Context context = getContext();

			HCAdContent adContent = ad.ad_content;
			if (adContent != null) {
				// 来源
				String developer = adContent.source;
				if (!TextUtils.isEmpty(developer)) {
					((TextView) findViewById(R.id.title)).setText(developer);
				}

				// 广告文案
				String desc = adContent.title;
				if (!TextUtils.isEmpty(desc)) {
					((TextView) findViewById(R.id.desc)).setText(desc);
				}

				// app logo
				String appLogoUrl = adContent.app_logo_url;
				HCRoundedNetImageView appLogoImageView = (HCRoundedNetImageView) findViewById(R.id.app_logo);
				// The callback sets the final layout from the real load result, so a failed load
				// hides the logo and shrinks the area again.
				appLogoImageView.setNetImageLoaderListener(new HCNetImageView.NetImageLoaderListener() {
					@Override
					public void onComplete(boolean success, Bitmap bitmap) {
						updateLogoLayout(success);
					}
				});

				boolean hasLogo = false;
				if (!TextUtils.isEmpty(appLogoUrl)) {
					appLogoImageView.loadUrl(appLogoUrl);
					hasLogo = true;
				}
				// Applied at once, before any load result arrives. For example, an empty URL
				// starts no load and gives the 120 dp layout right away.
				updateLogoLayout(hasLogo);
			}

			// 评星
			int starSize = AppUtils.dp2px(context, 19);
			int starMargin = AppUtils.dp2px(context, 11);
			// Draws five fixed stars, each 19 dp, with an 11 dp gap before every star after the
			// first. Each call appends another five stars to this row.
			ViewGroup starLayout = (ViewGroup) findViewById(R.id.ll_star);
			int starNum = 5;
			for (int i = 0; i < starNum; i++) {
				ImageView starView = new ImageView(getContext());
				starView.setImageResource(R.drawable.img_hc_star);
				LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(starSize, starSize);
				if (i > 0) {
					starLayoutParams.leftMargin = starMargin;
				}
				starView.setLayoutParams(starLayoutParams);
				starLayout.addView(starView);
			}
		}

		private void updateLogoLayout(boolean hasLogo) {
			findViewById(R.id.app_logo).setVisibility(hasLogo ? VISIBLE : GONE);

			// The cast requires mainView's parent to give it RelativeLayout params.
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) mainView.getLayoutParams();
			// With a logo the area is 215 dp tall with a 151.5 dp top margin; without one it is
			// 120 dp tall with a 196.5 dp top margin.
			layoutParams.height = hasLogo ? AppUtils.dp2px(getContext(), 215) : AppUtils.dp2px(getContext(), 120);
			layoutParams.topMargin = hasLogo ? AppUtils.dp2px(getContext(), 151.5f) : AppUtils.dp2px(getContext(), 196.5f);
		}

		public void setOnRewardVideoEndListener(EndListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();

			if (viewId == R.id.dialog_rewardvideo_btn_end) {
				if (listener != null) {
					listener.onActionClick();
				}

			} else if (viewId == R.id.hc_close_button) {
				if (listener != null) {
					listener.onCloseClick();
				}
			}
		}
	}
}
