/*
 * Dispatches HOMEPAGE_PROMOTE_DISPLAYED only when the promote was displayed and no toast is
 * needed; every other outcome is ignored.
 */
package app.promote;

import promote.PromotePerformer;

import event.EventDispatcher2;
import event.NotificationIds;

/**
 * 首页推广结果回调
 */
public final class HomepageVisibilityCallback implements PromotePerformer.PromoteCallback {

  @Override
  public final void onResult(boolean isDisplayed, boolean needShowToast) {
    if (isDisplayed && !needShowToast) {
      EventDispatcher2.getInstance().dispatch(NotificationIds.HOMEPAGE_PROMOTE_DISPLAYED);
    }
  }
}
