/*
 * On click, asks the window's adapter for a new watermark item and stores it as the config value
 * in the window's data holder.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.view.View;

class WaterMarkWindowClickListener implements View.OnClickListener {
    final WaterMarkWindow window;

    WaterMarkWindowClickListener(WaterMarkWindow window2) {
        this.window = window2;
    }

    @Override
    public void onClick(View view) {
        WaterMarkWindow wMWindow = this.window;
        WaterMarkWindow.getDataHolder(wMWindow).getConfig().setValue(WaterMarkWindow.getAdapter(wMWindow).createWatermarkItem());
    }
}
