package com.meltabex.homepage.view.main.topbanner;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.view.main.TopBannerListener;

/**
 * A top banner the main page view builds and lays out: its root view, the scroll listener it puts
 * on the asset list below it, the banner data it shows and who hears banner clicks and exposures.
 */
public abstract class TopBannerController implements TopBannerLayout {

    public abstract View getRootView();

    public abstract RecyclerView.OnScrollListener getScrollListener();

    /** Shows the banners of the data; null or no items hides the banner. */
    public abstract void setData(@Nullable SKTopBannerData data);

    public abstract void setListener(@Nullable TopBannerListener listener);
}
