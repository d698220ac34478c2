/*
 * Click handler for an active banner card that opens the banner's link in a web window and records
 * the click. Nothing happens when bannerData is null, when the link is empty, or when URLUtil
 * rejects the link.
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

public final class ActiveBannerClickListener implements View.OnClickListener {

    final ASActiveBannerItemCard card;

    ActiveBannerClickListener(ASActiveBannerItemCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.card.bannerData != null ? this.card.bannerData.link : null)) {
            if (URLUtil.isValidUrl(this.card.bannerData != null ? this.card.bannerData.link : null)) {
                WebWindowParams request = new WebWindowParams();
                request.url = this.card.bannerData != null ? this.card.bannerData.link : null;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, request);
                // Reports with type argument 1 where the single-image banner listener passes 0,
                // together with the banner id and the tab info of the card's observer.
                HomeStatReporter.reportBannerClick(null, this.card.bannerData != null ? this.card.bannerData.id : null, 1, ASHomeUtil.getTabInfo(this.card.getObserver()));
            }
        }
    }

}
