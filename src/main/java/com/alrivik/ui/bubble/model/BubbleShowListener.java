/*
 * Counts each show of a CMS bubble. onShow bumps the entry's in-memory show count and copies it
 * into an Addition. It then hands the Addition to CmsBubbleManager.recordShow on a background
 * thread to be stored.
 */
package com.alrivik.ui.bubble.model;

import com.ucweb.common.util.thread.ThreadManager;

import app.bubble.BubbleItem;

class BubbleShowListener implements BubbleItem.BubbleListener {
    final CmsBubbleManager manager;
    final CmsBubbleData data;

    BubbleShowListener(CmsBubbleManager manager, CmsBubbleData data) {
        this.manager = manager;
        this.data = data;
    }

    @Override
    public void onShow() {
        CmsBubbleManager manager = this.manager;
        CmsBubbleData.Addition addition = new CmsBubbleData.Addition();
        CmsBubbleData data = this.data;
        // The show-times filters compare this count with showTimes, so with showTimes 2 the second
        // show stops further picks of this entry.
        data.setHasShowTimes(data.getHasShowTimes() + 1);
        addition.has_show_times = data.getHasShowTimes();

        ThreadManager.execute(() -> {
            CmsBubbleManager.recordShow(manager, data, addition);
        });
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onDismiss() {

    }
}
