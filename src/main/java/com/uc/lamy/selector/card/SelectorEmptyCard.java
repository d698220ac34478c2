/*
 * Blank placeholder cell with only a gray background; binding changes nothing, though taps still
 * reach onItemClick through the base class.
 */
package com.uc.lamy.selector.card;

import android.content.Context;

import app.image.ResourceUtils;
import com.uc.lamy.selector.bean.Image;

public class SelectorEmptyCard extends BaseSelectorCard {
    public SelectorEmptyCard(Context context, int itemCode, CardListener listener) {
        super(context, itemCode, listener);
        setBackgroundColor(ResourceUtils.getColorByName("panel_background_gray"));
    }

    /**
     * Index, data and state are ignored; the base bind still stores the Image.
     */
    @Override
    public void onBind(int index, Image data, CardState state) {
    }
}
