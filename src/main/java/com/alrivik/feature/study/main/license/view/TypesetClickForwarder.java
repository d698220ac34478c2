/*
 * Forwards each onSafeClick call from its SafeClickListener base to the TypesetView's onClick,
 * which updates the selection and notifies its listener.
 */
package com.alrivik.feature.study.main.license.view;

import android.view.View;

class TypesetClickForwarder extends click.SafeClickListener {
    final TypesetView typesetView;

    TypesetClickForwarder(TypesetView typesetView) {
        this.typesetView = typesetView;
    }

    @Override
    protected void onSafeClick(View v) {
        typesetView.onClick(v);
    }
}
