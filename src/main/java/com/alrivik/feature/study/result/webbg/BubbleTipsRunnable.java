/*
 * Task that records a click on a bubble tip. It finds the config id for the tip's position on the
 * listener's outer bottom bar, then reports that id with the tip's text to the study statistics.
 */
package com.alrivik.feature.study.result.webbg;

import study.result.StudyBottomStats;

public final class BubbleTipsRunnable implements Runnable {
    public final BottomBarImpl.BubbleClickListener clickListener;
    public final StudyBubbleTipsConfigData bubbleConfig;

    public BubbleTipsRunnable(BottomBarImpl.BubbleClickListener clickListener, StudyBubbleTipsConfigData bubbleConfig) {
        this.clickListener = clickListener;
        this.bubbleConfig = bubbleConfig;
    }

    @Override
    public final void run() {
        StudyBubbleTipsConfigData configData = bubbleConfig;
        int position = configData.position;
        String configId = BottomBarImpl.configIdAt(clickListener.outer, position);
        String str = configData.content;
        // String.valueOf turns a null id into the text "null" instead of throwing.
        StudyBottomStats.reportPopUpClick(String.valueOf(configId), str);
    }
}
