/*
 * Long-click listener that returns true for every press, so each long click is consumed; the
 * window argument is not kept.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {

    ConsumeLongClickListener(CertificatePurchaseWindow window) {

    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
