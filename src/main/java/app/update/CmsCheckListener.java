/*
 * Forwards every CMS timer check callback to the homepage updater, asking for a homepage update
 * with both flags set to false.
 */
package app.update;

import com.uc.sdk.cms.model.CMSMonitor;
import com.alrivik.cms.HomepageCmsUpdater;

public final class CmsCheckListener implements CMSMonitor.CMSCheckerListener {
    public final HomepageCmsUpdater cmsManager;

    public CmsCheckListener(HomepageCmsUpdater manager) {
        cmsManager = manager;
    }

    @Override
    public final void onCMSTimerCheckUpdate() {
        cmsManager.requestHomepageUpdate(false, false);
    }
}
