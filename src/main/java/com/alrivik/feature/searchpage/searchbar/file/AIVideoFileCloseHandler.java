/*
 * Click handler on the AI video file view that calls the view's select-to-upload callback with
 * false, going through SafeClickListener's onSafeClick.
 */
package com.alrivik.feature.searchpage.searchbar.file;

import android.view.View;

import click.SafeClickListener;

public final class AIVideoFileCloseHandler extends SafeClickListener {
        final SearchAIVideoFileView fileView;

        AIVideoFileCloseHandler(SearchAIVideoFileView searchAIVideoFileView) {
            this.fileView = searchAIVideoFileView;
        }

        @Override // click.SafeClickListener
        protected void onSafeClick(View view) {
            // When no callback is set, the click does nothing.
            if (this.fileView.selectToUploadCallback != null) {
                this.fileView.selectToUploadCallback.invoke(false);
            }
        }
    }
