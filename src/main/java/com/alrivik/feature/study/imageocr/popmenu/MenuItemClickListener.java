/*
 * Click handler for one menu button. It ignores a click that lands within 500 ms of the menu's
 * last accepted click, stores the new time, and hands its item to the menu's callback if one is
 * set.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.view.View;

import s41.PopMenuItem;

class MenuItemClickListener implements View.OnClickListener {
    final OCRPopMenu thiz;
    final PopMenuItem item;

    MenuItemClickListener(final OCRPopMenu thiz, final PopMenuItem item) {
      this.thiz = thiz;
      this.item = item;
    }

    @Override
    public void onClick(final View v) {
      final long currentTimeMillis = System.currentTimeMillis();
      // The timestamp is shared by every button on one menu. For example, accepted clicks at 1000
      // ms and then 1400 ms on a different button mean the second is dropped.
      if (currentTimeMillis - OCRPopMenu.getLastClickTime(this.thiz) <= 500L) {
        return;
      }
      OCRPopMenu.setLastClickTime(this.thiz, currentTimeMillis);
      if (OCRPopMenu.getCallback(this.thiz) != null) {
        OCRPopMenu.getCallback(this.thiz).onItemSelected(this.item);
      }
    }
  }
