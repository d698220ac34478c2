/*
 * Implements IMimeTypeMap as a stateless singleton that passes each query to a library helper.
 * Mapping between MIME types and file extensions, and the two existence checks, go to MimeUtils;
 * pulling an extension out of a URL goes to FileExtensionUtils. Nothing is cached or normalized
 * here, so results, including those for unknown or null input, are whatever the helpers return.
 */
package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.FileExtensionUtils;
import com.uc.webview.internal.interfaces.IMimeTypeMap;

import org.chromium.base.helper.MimeUtils;

public final class MimeTypeMapAdapter implements IMimeTypeMap {
    public static final MimeTypeMapAdapter INSTANCE = new MimeTypeMapAdapter();

    @Override // com.uc.webview.internal.interfaces.IMimeTypeMap
    public final String getExtensionFromMimeType(String mimeType) {
        return MimeUtils.guessExtensionFromMimeType(mimeType);
    }

    @Override // com.uc.webview.internal.interfaces.IMimeTypeMap
    public final String getFileExtensionFromUrlEx(String url) {
        return FileExtensionUtils.getFileExtensionFromUrl(url);
    }

    @Override // com.uc.webview.internal.interfaces.IMimeTypeMap
    public final String getMimeTypeFromExtension(String fileExtension) {
        return MimeUtils.guessMimeTypeFromExtension(fileExtension);
    }

    @Override // com.uc.webview.internal.interfaces.IMimeTypeMap
    public final boolean hasExtension(String fileExtension) {
        return MimeUtils.hasExtension(fileExtension);
    }

    @Override // com.uc.webview.internal.interfaces.IMimeTypeMap
    public final boolean hasMimeType(String mimeType) {
        return MimeUtils.hasMimeType(mimeType);
    }
}
