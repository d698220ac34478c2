package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.FileExtensionUtils;
import com.uc.webview.internal.interfaces.IMimeTypeMap;

import org.chromium.base.helper.MimeUtils;

/**
 * Stateless singleton that forwards MIME and extension lookups to MimeUtils. URL extension parsing
 * is the one exception and goes through FileExtensionUtils.
 */
public final class MimeTypeMapAdapter implements IMimeTypeMap {
    public static final MimeTypeMapAdapter INSTANCE = new MimeTypeMapAdapter();

    @Override // com.uc.webview.internal.interfaces.IMimeTypeMap
    public final String getExtensionFromMimeType(String str) {
        return MimeUtils.guessExtensionFromMimeType(str);
    }

    @Override // com.uc.webview.internal.interfaces.IMimeTypeMap
    public final String getFileExtensionFromUrlEx(String str) {
        // Parses the extension from a URL string; the MIME tables are not consulted.
        return FileExtensionUtils.getFileExtensionFromUrl(str);
    }

    @Override // com.uc.webview.internal.interfaces.IMimeTypeMap
    public final String getMimeTypeFromExtension(String str) {
        return MimeUtils.guessMimeTypeFromExtension(str);
    }

    @Override // com.uc.webview.internal.interfaces.IMimeTypeMap
    public final boolean hasExtension(String str) {
        return MimeUtils.hasExtension(str);
    }

    @Override // com.uc.webview.internal.interfaces.IMimeTypeMap
    public final boolean hasMimeType(String str) {
        return MimeUtils.hasMimeType(str);
    }
}
