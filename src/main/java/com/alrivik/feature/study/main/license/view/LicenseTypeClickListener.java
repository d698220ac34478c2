/*
 * Click handler for one entry of the license list adapter, which keeps the entry's index. If the
 * entry at that index is named "all", the adapter's current selection goes to the select view's
 * proceed callback when one is set; otherwise the clicked entry becomes the selected one.
 */
package com.alrivik.feature.study.main.license.view;

import android.view.View;

import com.alrivik.feature.study.main.license.LicenseType;

import click.SafeClickListener;

class LicenseTypeClickListener extends SafeClickListener {
    final LicenseSelectView.LicenseItemAdapter owner;
    final int index;

    LicenseTypeClickListener(LicenseSelectView.LicenseItemAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    protected void onSafeClick(View v) {
        if ("all".equals(((LicenseType) LicenseSelectView.LicenseItemAdapter.getItems(owner).get(index)).getName())) {
            if (LicenseSelectView.getItemClickListener(owner.selectView) != null) {
                LicenseSelectView.getItemClickListener(owner.selectView).onProceedClick(owner.getSelectedItem());
            }
        } else {
            LicenseSelectView.LicenseItemAdapter.selectItem(owner, index);
        }
    }
}
