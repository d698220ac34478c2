/*
 * Click handler on the AI video file view that calls the view's select-to-upload callback with
 * true; the close handler is its counterpart and passes false.
 */
package com.alrivik.feature.searchpage.searchbar.file;

import android.view.View;

import click.SafeClickListener;

public final class AIVideoFileOpenHandler extends SafeClickListener {
        final SearchAIVideoFileView fileView;

        AIVideoFileOpenHandler(SearchAIVideoFileView searchAIVideoFileView) {
            this.fileView = searchAIVideoFileView;
        }

        @Override // click.SafeClickListener
        protected void onSafeClick(View view) {
            // A null callback turns the click into a no-op.
            if (this.fileView.selectToUploadCallback != null) {
                this.fileView.selectToUploadCallback.invoke(true);
            }
        }
    }
