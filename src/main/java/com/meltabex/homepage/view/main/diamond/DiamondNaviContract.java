/*
 * Navigation view contract: root view, the item list to display, and the listener for item taps.
 */
package com.meltabex.homepage.view.main.diamond;

import android.view.View;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;
import com.meltabex.homepage.view.main.NaviItemClickListener;

import java.util.List;

public interface DiamondNaviContract {

    View getView();

    void setData(List<SKHomeDiamondConfig.Item> list);

    void setListener(NaviItemClickListener listener);
}
