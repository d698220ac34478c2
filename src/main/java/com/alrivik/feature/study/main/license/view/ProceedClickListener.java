/*
 * Click handler that passes the adapter's currently selected item to the owning select view's
 * proceed callback, and does nothing when no callback is registered.
 */
package com.alrivik.feature.study.main.license.view;

import android.view.View;

import click.SafeClickListener;

class ProceedClickListener extends SafeClickListener {
    final LicenseSelectView.LicenseItemAdapter owner;

    ProceedClickListener(LicenseSelectView.LicenseItemAdapter owner) {
        this.owner = owner;
    }

    @Override
    protected void onSafeClick(View v) {
        if (LicenseSelectView.getItemClickListener(owner.selectView) != null) {
            LicenseSelectView.getItemClickListener(owner.selectView).onProceedClick(owner.getSelectedItem());
        }
    }
}
