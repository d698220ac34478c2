/*
 * Contract for tab pager effects: scroll progress, edge bounce, cancel, running check.
 */
package com.uc.picturemode.pictureviewer.ui;

public interface TabTransitionAnimator {
  void applyScrollProgress(TabPager tabPager, int maxScroll, int currentScroll);
  void playEdgeBounce(TabPager tabPager);
  void cancel();
  boolean isRunning();
}
