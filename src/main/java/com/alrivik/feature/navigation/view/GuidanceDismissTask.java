/*
 * Runnable that, when run, turns off the guidance flag on its WidgetInfo and then hides the
 * guidance shown by its NavigationWidget.
 */
package com.alrivik.feature.navigation.view;

public final class GuidanceDismissTask implements Runnable {
   public final WidgetInfo info;
   public final NavigationWidget widget;

   public GuidanceDismissTask(WidgetInfo info, NavigationWidget widget) {
      this.info = info;
      this.widget = widget;
   }

   public final void run() {
      this.info.setShowGuidance(false);
      this.widget.hideGuidance();
   }
}
