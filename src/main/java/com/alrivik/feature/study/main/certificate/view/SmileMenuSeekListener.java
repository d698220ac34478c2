/*
 * Seek listener that keeps a SmileMenuView's selection in step with the seek bar section.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.text.TextUtils;
import android.view.View;

class SmileMenuSeekListener extends SectionSeekBar.OnSeekListener {
    final SmileMenuView menu;
    SmileMenuSeekListener(SmileMenuView menu){
        this.menu = menu;
    }
    @Override
    public void onSeek(View target, int section, boolean toNext) {
        menu.selectedModel = SmileMenuView.getModelAt(menu, section);
        SmileMenuView.refreshCompareState(menu);
        // Any choice other than the "origin" item turns compare mode off.
        if(!TextUtils.equals(menu.selectedModel.getId(), "origin")){
            SmileMenuView.setCompareActive(menu, false);
        }
        // Only moves where toNext is true notify the outer listener; the selection still updates
        // on every seek.
        if(menu.listener != null && toNext){
            menu.listener.onItemSelected(section, menu.selectedModel);
        }
    }
}
