/*
 * When its dialog layer is dismissed, it reports how long the information panel has stayed open
 * since its last exposure.
 */
package com.talvovex.publish;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class InformationPanelDismissListener implements BaseDialogLayer.DismissListener {
    @Override
    public final void onDismiss(BaseDialogLayer baseDialogLayer) {
        PublishStatReporter.reportInformationPanelDuration();
    }
}
