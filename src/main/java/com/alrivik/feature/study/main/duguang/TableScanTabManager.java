/*
 * Table tab built on the word-scan setup. It differs only in its tab id, the scan mode given to
 * the edit context, and the tip text.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 表格识别tab
 */
public class TableScanTabManager extends WordScanTabManager {

    public TableScanTabManager(@NonNull CameraTabContext cameraTabData) {
        super(cameraTabData, NorsaNixID.TABLE, new PaperDetectConfig());
    }

    @Override
    protected int getScanMode() {
        // Word scan uses 1; this value is passed to the context's setScanMode.
        return 2;
    }

    @Override
    protected String getEffectTip() {
        return ResourceUtil.getString(R.string.FormScanningTabManager_4ac46422);
    }

}
