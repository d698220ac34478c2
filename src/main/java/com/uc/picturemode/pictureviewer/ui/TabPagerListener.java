/*
 * Callbacks a tab pager raises on tab changes, removals, drag end and transitions, plus an
 * interactivity query.
 */
package com.uc.picturemode.pictureviewer.ui;

public interface TabPagerListener {
  void onTabChanged(int fromTab, int toTab);

  void onTabRemoved(int tab);

  boolean isInteractive();

  void onDragEnd();

  void onTabTransitionStart(int fromTab, int toTab);

  void onTabTransitionEnd(int fromTab, int toTab);
}
