/*
 * Accepts any file name ending in .cms; the manager argument is ignored.
 */
package com.uc.sdk.cms.core;

import java.io.File;
import java.io.FilenameFilter;

class CmsFileFilter implements FilenameFilter {
    CmsFileFilter(CMSDataCacheManager manager) {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".cms");
    }
}
