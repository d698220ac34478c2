/*
 * Runnable posted by PromoteConfig that requests a shown promote on the cloud drive homepage and
 * reports through CloudDriveVisibilityCallback.
 */
package app.promote;

import com.alrivik.base.homepagevisibility.SubscriberPage;

import promote.PromoteStore;

public final class CloudDriveShowTask implements Runnable {

  @Override
  public final void run() {
    PromoteStore.getInstance().requestPromote(SubscriberPage.CLOUD_DRIVE_HOMEPAGE, true, new CloudDriveVisibilityCallback());
  }
}
