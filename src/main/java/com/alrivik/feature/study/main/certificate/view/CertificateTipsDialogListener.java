/*
 * Routes the close and take buttons of the certificate camera tips dialog to the same outcome:
 * each reports the close on the second tips view, sets the show-tips flag to false and then sets
 * the tips-finished flag to true.
 */
package com.alrivik.feature.study.main.certificate.view;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.view.CommonPageDialogView;

class CertificateTipsDialogListener implements CommonPageDialogView.CameraTipsActionListener {
    /**
     * Both handlers reach the tips view and the action flags through static accessors on this
     * effect instead of holding them directly.
     */
    final CertificateEffect effect;

    CertificateTipsDialogListener(CertificateEffect cef) {
        this.effect = cef;
    }

    @Override
    public void onCloseClick(CameraTipsDialogModel model) {
        CertificateEffect.getSecondTipsView(this.effect).reportClose();
        CertificateEffect.getCertificateActions(this.effect).getShowTipsDialog().setValue(Boolean.FALSE);
        CertificateEffect.getCertificateActions(this.effect).getTipsDialogFinished().setValue(Boolean.TRUE);
    }

    /**
     * Same three steps as onCloseClick, so the take button ends the tips step exactly as closing
     * does.
     */
    @Override
    public void onTakeClick(CameraTipsDialogModel model) {
        CertificateEffect.getSecondTipsView(this.effect).reportClose();
        CertificateEffect.getCertificateActions(this.effect).getShowTipsDialog().setValue(Boolean.FALSE);
        CertificateEffect.getCertificateActions(this.effect).getTipsDialogFinished().setValue(Boolean.TRUE);
    }
}
