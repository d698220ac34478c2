/*
 * Runnable that marks the captured view clickable when it runs, so the change can be posted or
 * scheduled.
 */
package com.alrivik.feature.study.imagepicker;

import android.view.View;

public final class ClickableViewRunnable implements Runnable {
   public final View view;

   public ClickableViewRunnable(View view) {
      this.view = view;
   }

   @Override
   public final void run() {
      this.view.setClickable(true);
   }
}
