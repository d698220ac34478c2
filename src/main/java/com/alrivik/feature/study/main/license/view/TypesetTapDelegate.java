/*
 * Passes each click received in onSafeClick on to the held TypesetView by calling its onClick with
 * the clicked view.
 */
package com.alrivik.feature.study.main.license.view;

import android.view.View;

import click.SafeClickListener;

class TypesetTapDelegate extends SafeClickListener {
    final TypesetView typesetView;

    TypesetTapDelegate(TypesetView typesetView) {
        this.typesetView = typesetView;
    }

    @Override
    protected void onSafeClick(View v) {
        typesetView.onClick(v);
    }
}
