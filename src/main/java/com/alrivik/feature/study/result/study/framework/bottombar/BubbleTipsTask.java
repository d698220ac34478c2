/*
 * Reports a click on a bottom-bar button, using the config's id together with whether the view's
 * tag holds bubble-tip settings and, if so, their text.
 */
package com.alrivik.feature.study.result.study.framework.bottombar;

import android.view.View;

import com.alrivik.feature.study.result.webbg.StudyBottomConfigCmsData;
import com.alrivik.feature.study.result.webbg.StudyBubbleTipsConfigData;

import study.result.StudyBottomStats;

public final class BubbleTipsTask implements Runnable {
    public final View view;
    public final StudyBottomConfigCmsData config;

    public BubbleTipsTask(View view, StudyBottomConfigCmsData studyBottomConfigCmsData) {
        this.view = view;
        this.config = studyBottomConfigCmsData;
    }

    @Override
    public final void run() {
        int defaultIndex = DefaultStudyBottomBar.DEFAULT_INDEX;
        Object tag = this.view.getTag();
        String content;
        boolean hasBubbleTips;
        // Only a StudyBubbleTipsConfigData tag counts as having bubble tips; a null tag or any
        // other type reports false with an empty content string.
        if (tag instanceof StudyBubbleTipsConfigData) {
            content = ((StudyBubbleTipsConfigData) tag).content;
            hasBubbleTips = true;
        } else {
            hasBubbleTips = false;
            content = "";
        }
        // The config field is read here, so a null config passed to the constructor fails only
        // when the task runs.
        StudyBottomStats.reportButtonClick(this.config.id, hasBubbleTips, content);
    }
}
