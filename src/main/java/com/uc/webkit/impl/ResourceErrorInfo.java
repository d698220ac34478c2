package com.uc.webkit.impl;

/**
 * A load error reported for a prerendered page; it carries the same details as ResourceErrorCore.
 */
public class ResourceErrorInfo {
    public final ResourceErrorCore.Details error;

    public ResourceErrorInfo(int errorCode, String description) {
        this.error = new ResourceErrorCore.Details(errorCode, description);
    }
}
