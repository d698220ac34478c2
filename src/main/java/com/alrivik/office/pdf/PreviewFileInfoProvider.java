/*
 * Supplies preview file information and nests a callback type that reports a success flag with a
 * JSON result.
 */
package com.alrivik.office.pdf;

import org.json.JSONObject;

public interface PreviewFileInfoProvider {

    interface PreviewFileInfoCallback {
        void onResult(boolean success, JSONObject result);
    }

    PreviewFileInfo getPreviewFileInfo();

}
