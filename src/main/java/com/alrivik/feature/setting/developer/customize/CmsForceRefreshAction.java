/*
 * Developer action that wipes all CMS data and then forces an update check on every entry,
 * reporting through CmsForceUpdateCallback.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.sdk.cms.CMSService;

import devsetting.ActionCallback;

public final class CmsForceRefreshAction implements ActionCallback {
  @Override
  public final void execute() {
    CMSService.getInstance().forceClearAllCMSData();
    CMSService.getInstance().forceCheckUpdateAll(new CmsForceUpdateCallback());
  }
}
