package com.alrivik.services.cms.model;

/**
 * The class object every CMS store synchronizes on, so reads and writes of stored CMS data never overlap.
 */
public final class CmsModelLock {
    private CmsModelLock() {
    }
}
