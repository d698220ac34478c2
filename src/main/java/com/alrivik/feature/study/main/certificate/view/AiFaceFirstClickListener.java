/*
 * On a click, makes the owner's smile model at slot 0 its current model, then reports slot 0 and
 * that model to the owner's listener.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

import com.alrivik.feature.study.main.certificate.model.SmileModel;

import click.SafeClickListener;

class AiFaceFirstClickListener extends SafeClickListener {
    final AiFaceMenuView owner;

    AiFaceFirstClickListener(AiFaceMenuView owner) {
        this.owner = owner;
    }

    @Override // click.SafeClickListener
    protected void onSafeClick(View view) {
        AiFaceMenuView olddata = owner;
        SmileModel perparade = AiFaceMenuView.getSmileModelAt(olddata, 0);
        // A null model ends the click: nothing is set and no listener is called.
        if (perparade == null) {
            return;
        }
        olddata.setSmileModel(perparade);
        if (AiFaceMenuView.getListener(olddata) != null) {
            AiFaceMenuView.getListener(olddata).onItemSelected(0, perparade);
        }
    }
}
