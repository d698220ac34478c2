/*
 * Receives the item whose button passed the menu's click throttle.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import s41.PopMenuItem;

public interface MenuItemListener {
  void onItemSelected(PopMenuItem item);
}
