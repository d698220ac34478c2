/*
 * Dialog used for the auth bind prompt, whose width depends on orientation: fixed in landscape, -1
 * in portrait.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.app.Activity;
import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.base.system.SystemInfo;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

public class AdaptiveAuthDialog
extends BaseProDialog {
    public AdaptiveAuthDialog(Context context) {
        super(context, false, false);
    }

    @Override
    protected int getDialogWidth() {
        // Casts mContext to Activity, so the dialog's context must be an Activity whenever the
        // width is queried.
        if (!SystemInfo.INSTANCE.isScreenPortrait((Activity)this.mContext)) {
            return (int)ResourceUtil.getDimension(R.dimen.landscape_screen_dialog_width);
        }
        // In portrait the width is left to however BaseProDialog treats -1.
        return -1;
    }

    /** The line under the title. */
    public void setDialogSubtitle(CharSequence subtitle) {
        // The subtitle is stored as the base dialog's message text.
        setMessageText(subtitle);
    }
}
