/*
 * Forwards a dialog layer's dismissal to statistics. onDismiss ignores the layer it is given and
 * passes the map stored at construction directly to AIStudioStats.reportDismiss; that map may be
 * null.
 */
package com.talvovex.home.detail.card.widget;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import java.util.Map;

import app.stats.AIStudioStats;

public final class DialogDismissListener implements BaseDialogLayer.DismissListener {
    public final Map params;

    public DialogDismissListener(Map params) {
        this.params = params;
    }

    @Override // com.alrivik.ui.dialoglayer.BaseDialogLayer.DismissListener
    public final void onDismiss(BaseDialogLayer baseDialogLayer) {
        Map map;
        int i = ASDetailCreateInfoDialog.DEFAULT_INT;
        AIStudioStats aIStudioStats = AIStudioStats.DEFAULT_VALUE;
        map = this.params;
        aIStudioStats.reportDismiss(map);
    }
}
