/*
 * Picture-word tab in the multi-picture flow, keyed "pictureword". It creates a word task with
 * that key and reports itself as form scanning.
 */
package com.alrivik.feature.study.main.duguang;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.BaseMultiPicturesTabManager;
import com.alrivik.ui.resource.ResourceUtil;

import word.table.WordTask;

public class PictureWordTabManager extends BaseMultiPicturesTabManager {

    @Override
    protected boolean shouldInitOnCreate() {
        return true;
    }

    @Override
    protected boolean isFormScanning() {
        return true;
    }

    @Override
    protected boolean isFormScanningTab() {
        return true;
    }

    @Override
    protected WordTask createTabProcessor() {
        return new WordTask("pictureword");
    }

    @Override
    protected String getEffectTag() {
        return ResourceUtil.getString(R.string.PictureWordTabManager_056be71d);
    }

    @Override
    protected String getTabKey() {
        return "pictureword";
    }

    protected PictureWordTabManager() {
        // Passes a null tab context to the parent.
        super(null);
    }

}
