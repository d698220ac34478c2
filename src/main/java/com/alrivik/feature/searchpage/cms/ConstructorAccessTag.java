package com.alrivik.feature.searchpage.cms;

/**
 * Marker type taken by the holder-only constructor of {@link UploadTipsConfig}.
 */
public final class ConstructorAccessTag {
}
