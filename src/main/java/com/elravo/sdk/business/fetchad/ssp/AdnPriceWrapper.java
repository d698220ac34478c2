/*
 * Gives one price view over either a loaded adapter or a handler that has not loaded yet. The
 * adapter is used when both are set, and -1 means neither is set.
 */
package com.elravo.sdk.business.fetchad.ssp;

import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;

public class AdnPriceWrapper implements PriceInfo {
    public AdnHandler adnNode;
    public AdnAdapter mAdapter;

    public AdnPriceWrapper(AdnAdapter adapter) {
        this.mAdapter = adapter;
    }

    public AdnPriceWrapper(AdnHandler adnNode) {
        this.adnNode = adnNode;
    }


    @Override
    public double getPrice() {
        if (mAdapter != null) {
            return mAdapter.getPrice();
        } else if (adnNode != null) {
            // 广告源竞价方式，视为最大值参与竞价排序
            if (adnNode.getAdnInfo().isBidding()) {
                // Integer.MAX_VALUE ranks a bidding source above any fixed price when sorting by
                // getPrice.
                return Integer.MAX_VALUE;
            }
            return adnNode.getPrice();
        }
        return -1d;
    }

    @Override
    public double getFloorPrice() {
        if (mAdapter != null) {
            double priority = mAdapter.getParams().getPriority();
            // A positive priority param takes precedence over the configured floor price.
            return priority > 0 ? priority : mAdapter.getAdnInfo().getFloorPrice();
        } else if (adnNode != null) {
            // 自由价格、自由 floor 的情况，整个 floor 设置为 0.001
            if (adnNode.getAdnInfo().isFreePrice()) {
                // Free price is checked before free floor, and both give the same 0.001 floor.
                return 0.001;
            }
            if (adnNode.getAdnInfo().isFreeFloor()) {
                return 0.001;
            }
            return adnNode.getAdnInfo().getFloorPrice();
        }
        return -1d;
    }

    public AdnAdapter getAdapter() {
        return mAdapter;
    }
}
