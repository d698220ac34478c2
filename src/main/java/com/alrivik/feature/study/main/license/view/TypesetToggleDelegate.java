/*
 * Click listener whose onSafeClick calls the wrapped TypesetView's onClick, passing along the view
 * that was clicked each time.
 */
package com.alrivik.feature.study.main.license.view;

import android.view.View;

import click.SafeClickListener;

class TypesetToggleDelegate extends SafeClickListener {
    final TypesetView typesetView;

    TypesetToggleDelegate(TypesetView typesetView) {
        this.typesetView = typesetView;
    }

    @Override
    protected void onSafeClick(View v) {
        typesetView.onClick(v);
    }
}
