/*
 * Banner that shows an ad's source, title, action label and optional app logo. setData fills the
 * inflated views from an HCAd. A null ad is ignored, and a null or empty field keeps the layout's
 * default text.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdAction;
import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.view.ui.widget.HCRoundedNetImageView;

public class HCRewardVideoBannerView extends RelativeLayout {

    private TextView actionButton;
    /**
     * Kept so that setData can look up the button label strings.
     */
    private Context context;

    public HCRewardVideoBannerView(Context context) {
        this(context, null);
    }

    public HCRewardVideoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_hc_rewardvideo_banner, this);

        this.context = context;
        actionButton = (TextView) findViewById(R.id.btn);
    }

    public void setData(HCAd ad) {
        if (ad == null) {
            return;
        }

        // 设置按钮文案
        String actionText = null;
        HCAdAction adAction = ad.ad_action;
        if (adAction != null) {
            // An action of "tab" gets the browser label, and any other action gets the download
            // label. Without ad_action the button keeps its inflated text.
            if (TextUtils.equals("tab", adAction.action)) {
                actionText = context.getResources().getString(R.string.hc_btn_browser);
            } else {
                actionText = context.getResources().getString(R.string.hc_btn_download);
            }
        }
        if (!TextUtils.isEmpty(actionText)) {
            actionButton.setText(actionText);
        }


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
            // The logo is hidden first so that a repeated setData for an ad without a logo URL
            // does not leave an earlier logo showing. It becomes visible only when a URL is
            // present.
            appLogoImageView.setVisibility(GONE);
            if (!TextUtils.isEmpty(appLogoUrl)) {
                appLogoImageView.setVisibility(VISIBLE);
                appLogoImageView.loadUrl(appLogoUrl);
            }
        }
    }
}
