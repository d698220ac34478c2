/*
 * Click handler for a single-image banner card that opens the banner's reco_link in a web window
 * and reports the click. A null bannerData, an empty reco_link, or a reco_link that URLUtil
 * rejects makes the click do nothing.
 */
package com.talvovex.home.tab.create_v2.card;

import android.text.TextUtils;
import android.view.View;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomeStatReporter;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import message.EventDispatcher;
import message.MessageIds;

public final class SingleImageBannerClickListener implements View.OnClickListener {

    final ASActiveSingleImageBannerItemCard card;

    SingleImageBannerClickListener(ASActiveSingleImageBannerItemCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.card.bannerData != null ? this.card.bannerData.reco_link : null)) {
            if (URLUtil.isValidUrl(this.card.bannerData != null ? this.card.bannerData.reco_link : null)) {
                WebWindowParams request = new WebWindowParams();
                request.url = this.card.bannerData != null ? this.card.bannerData.reco_link : null;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, request);
                // Passes 0 as the type argument where ActiveBannerClickListener passes 1; the
                // reported id comes from bannerData.id, not from reco_link.
                HomeStatReporter.reportBannerClick(null, this.card.bannerData != null ? this.card.bannerData.id : null, 0, ASHomeUtil.getTabInfo(this.card.getObserver()));
            }
        }
    }

}
