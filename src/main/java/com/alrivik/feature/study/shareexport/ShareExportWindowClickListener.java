/*
 * SafeClickListener subclass that forwards each click reaching onSafeClick to the owning
 * ShareExportWindowB's onClick with the same view.
 */
package com.alrivik.feature.study.shareexport;

import android.view.View;

import click.SafeClickListener;

class ShareExportWindowClickListener extends SafeClickListener {
    final ShareExportWindowB window;

    @Override
    protected void onSafeClick(View view) {
        this.window.onClick(view);
    }

    ShareExportWindowClickListener(ShareExportWindowB shareExportWindowB) {
        this.window = shareExportWindowB;
    }
}
