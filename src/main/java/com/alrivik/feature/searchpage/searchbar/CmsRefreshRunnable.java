/*
 * Reloads three config managers when run, in a fixed order: file upload config, then file select
 * config, then the obvoro file upload CMS config.
 */
package com.alrivik.feature.searchpage.searchbar;

import com.alrivik.feature.searchpage.cms.FileSelectConfigManager;
import com.alrivik.feature.searchpage.cms.FileUploadConfigManager;

public final class CmsRefreshRunnable implements Runnable {
    public CmsRefreshRunnable() {
    }

    @Override
    public final void run() {
        FileUploadConfigManager.getInstance().load();
        FileSelectConfigManager.getInstance().load();
        com.alrivik.feature.searchpage.obvoro.fileupload.cms.FileUploadCmsManager.getInstance().loadConfig();
    }
}
