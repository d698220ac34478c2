/*
 * Configures the table-recognition tab of the multi-picture flow, keyed "table". It chooses
 * between an online Excel task and a plain word task.
 */
package com.alrivik.feature.study.main.duguang;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.tab.BaseMultiPicturesTabManager;
import com.alrivik.ui.resource.ResourceUtil;

import renneto.RenneToKeys;
import word.table.ExcelTask;
import word.table.OnlineTableSwitch;
import word.table.WordTask;

/**
 * 表格识别tab
 */
public class FormScanningTabManager extends BaseMultiPicturesTabManager {
    /**
     * Read once when the class loads, so a later change of the switch reaches no manager until the
     * process restarts.
     */
    private static final boolean ONLINE_TABLE_ENABLED = OnlineTableSwitch.isEnabled();

    @Override
    protected boolean shouldInitOnCreate() {
        return true;
    }

    @Override
    protected WordTask createTabProcessor() {
        StudyCameraWindowConfig config =  mCameraTabData.serviceLocator.getConfig();
        if (ONLINE_TABLE_ENABLED) {
            ExcelTask excelTask = new ExcelTask("table");
            // The tab name comes from the config under DEFAULT_VALUE, with "default" passed as the
            // fallback.
            excelTask.setTabName((String) config.getValue(RenneToKeys.DEFAULT_VALUE, "default"));
            return excelTask;
        }
        return new WordTask("table");
    }

    @Override
    protected String getEffectTag() {
        return ResourceUtil.getString(R.string.FormScanningTabManager_4ac46422);
    }

    @Override
    protected String getTabKey() {
        return "table";
    }

    protected FormScanningTabManager() {
        super(null);
    }
}
