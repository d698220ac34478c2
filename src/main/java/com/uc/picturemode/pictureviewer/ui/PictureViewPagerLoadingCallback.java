package com.uc.picturemode.pictureviewer.ui;

/**
 * Connects the loading view's retry and reset actions to the pager.
 */
class PictureViewPagerLoadingCallback implements LoadingIndicationView.LoadingCallback {
  final RecyclePictureViewPager pager;

  PictureViewPagerLoadingCallback(RecyclePictureViewPager pager) {
    this.pager = pager;
  }

  @Override
  public void onRetry() {
    // This returns whenever the list is null, so the reload below only runs on a non-null list.
    if (RecyclePictureViewPager.getPictureInfoList2(pager) == null) {
      return;
    }
    RecyclePictureViewPager.getLoadingIndicator(pager).showLoading(pager);
    RecyclePictureViewPager.getPictureInfoList2(pager).reload();
    RecyclePictureViewPager.notifyPictureInfoChanged(pager);
  }

  @Override
  public void onStateReset() {
    // Reset is forwarded as a tab click with null arguments.
    if (RecyclePictureViewPager.getTabClickListener(pager) != null) {
      RecyclePictureViewPager.getTabClickListener(pager).onTabClick(null, null);
    }
  }
}
