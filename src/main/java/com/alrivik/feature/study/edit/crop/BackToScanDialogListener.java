/*
 * Turns a dialog click into a call to the static BackToMeltaBexHelper.onDialogClick. It hands over
 * the helper, task record, tag and finish callback fixed at construction, along with the dialog,
 * the clicked button index and its data.
 */
package com.alrivik.feature.study.edit.crop;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class BackToScanDialogListener implements DialogClickListener {

    public final BackToMeltaBexHelper helper;
    public final AssetIncreaseTaskRecord record;
    public final String tag;
    public final BackToMeltaBexHelper.OnFinishCallback listener;

    public BackToScanDialogListener(BackToMeltaBexHelper helper, AssetIncreaseTaskRecord record, String tag, BackToMeltaBexHelper.OnFinishCallback listener) {
        this.helper = helper;
        this.record = record;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        BackToMeltaBexHelper.onDialogClick(helper, record, tag, listener, dialog, which, data);
        // The handler's outcome is not consulted: false is returned for every click.
        return false;
    }
}
