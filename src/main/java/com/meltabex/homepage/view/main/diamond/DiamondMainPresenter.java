/*
 * Holds the current diamond config and pushes each item's image to the bound area view by index.
 * It also turns slot taps back into config items and hands them to the listener, which must be an
 * SKMainPagePresenter.
 */
package com.meltabex.homepage.view.main.diamond;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;
import com.meltabex.homepage.view.main.NaviItemClickListener;
import com.meltabex.homepage.view.main.SKMainPagePresenter;

public class DiamondMainPresenter implements DiamondPresenter {

    private SKHomeDiamondConfig config;
    private DiamondAreaView view;
    private NaviItemClickListener listener;

    /**
     * A tap is ignored when no listener is set, when the config has no items, or when pos is past
     * the last item, as with a tap on slot 2 when there are two items.
     */
    public void onItemClick(int pos) {
        if (null == listener) {
            return;
        }
        if (config == null || config.items == null || config.items.isEmpty()) {
            return;
        }
        if (pos >= config.items.size()) {
            return;
        }
        ((SKMainPagePresenter) listener).onDiamondItemClick(config.items.get(pos));
    }

    public void setListener(NaviItemClickListener listener) {
        this.listener = listener;
    }

    public void setConfig(SKHomeDiamondConfig config) {
        this.config = config;
        // A config set before bindView is only stored; its images reach the view on the next
        // setConfig after binding.
        if (view != null) {
            if (config.items == null || config.items.isEmpty()) {
                return;
            }
            for (int i = 0; i < config.items.size(); i++) {
                SKHomeDiamondConfig.Item item = config.items.get(i);
                view.setItemImage(i, item.image);
            }
        }
    }

    public void bindView(DiamondAreaView view) {
        this.view = view;
        view.setPresenter(this);
    }
}
