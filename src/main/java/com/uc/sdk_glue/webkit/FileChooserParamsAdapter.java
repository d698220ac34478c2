/*
 * Exposes a file-chooser request held in a WebContentsHolder through the
 * WebChromeClient.FileChooserParams API. Each getter reads holder.contents at call time instead of
 * caching, so results follow whatever that object holds when queried.
 */
package com.uc.sdk_glue.webkit;

import android.content.Intent;

import com.uc.webkit.impl.WebContentsHolder;
import com.uc.webview.export.WebChromeClient;

public final class FileChooserParamsAdapter extends WebChromeClient.FileChooserParams {
    public final WebContentsHolder holder;

    public FileChooserParamsAdapter(WebContentsHolder holder) {
        this.holder = holder;
    }

    @Override
    public Intent createIntent() {
        return holder.contents.a();
    }

    @Override
    public String[] getAcceptTypes() {
        // Accept types are stored as one comma-separated string
        String acceptAttribute = holder.contents.b;
        if (acceptAttribute == null) {
            return new String[0];
        }
        return acceptAttribute.split(",");
    }

    @Override
    public String getFilenameHint() {
        return holder.contents.d;
    }

    @Override
    public int getMode() {
        return holder.contents.a;
    }

    @Override
    public CharSequence getTitle() {
        return holder.contents.c;
    }

    @Override
    public boolean isCaptureEnabled() {
        return holder.contents.e;
    }
}
