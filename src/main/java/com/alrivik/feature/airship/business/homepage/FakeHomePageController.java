/*
 * Opens a mirrored home page window on request and keeps such windows in step with theme changes.
 * onMessage reads a scroll value and an spm string from a map payload, builds the window, and
 * gives it a HomePageWindowController presenter before calling initContent. The window is then
 * inserted just below the top window of the current stack. Theme notifications walk every window
 * index through a FakeHomePageWindowListener.
 */
package com.alrivik.feature.airship.business.homepage;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManagerImpl;

import java.util.Map;

import app.homepage.FakeHomePageWindowListener;
import app.homepage.HomePageWindowController;

import window.stack.WindowStackManager;

import message.MessageIds;
import event.NotificationIds;

public class FakeHomePageController extends BaseController {
  /**
   * Refreshes a FakeHomePageWindow's mirrors and leaves other windows alone; the result is false
   * for any window.
   */
  public static boolean notifyWindowThemeChanged(AbsWindow window) {
    return applyThemeToWindow(window);
  }

  private Contract.View createFakeHomePageWindow(int scrollY, String spm) {
    FakeHomePageWindow window =
        new FakeHomePageWindow(getContext(), scrollY, spm);
    // The presenter must be set before initContent, which reads the home page and toolbar from it.
    window.setPresenter(new HomePageWindowController(getContext(), window, getWindowManager()));
    window.initContent();
    return window;
  }

  private static boolean applyThemeToWindow(AbsWindow window) {
    boolean isReload = false;
    if (window instanceof FakeHomePageWindow) {
      FakeHomePageWindow fakeHomePageWindow = (FakeHomePageWindow) window;
      fakeHomePageWindow.onThemeChanged();
    }
    return isReload;
  }

  private void onThemeChanged() {
    FakeHomePageWindowListener onThemeChangedCallback = new FakeHomePageWindowListener();
    // The loop bound is the stack manager's window count, and each index is handed to the window
    // manager's forEachWindow.
    WindowStackManager stackManager = (WindowStackManager)((WindowEnvironment)getEnv()).getWindowStackManager();
    int count = stackManager.getWindowCount();
    for (int index = 0; index < count; index++) getWindowManager().forEachWindow(index, onThemeChangedCallback);
  }

  private void openFakeHomePageWindow(int scrollY, String spm) {
    Contract.View view = createFakeHomePageWindow(scrollY, spm);
    int index = getWindowManager().getCurrentWindowStackIndex();
    int windowCount = ((WindowManagerImpl) getWindowManager()).getWindowStack(index).getWindowCount();
    // Inserting at the count minus one puts the window directly below the current top one; with
    // three windows it goes to position 2.
    int indexToInsert = windowCount == 0 ? 0 : windowCount - 1;
    // With an empty or single-window stack, nothing is inserted.
    if (indexToInsert == 0) return;

    getWindowManager().insertWindow(index, indexToInsert, view, false);
  }

  @Override
  public void onMessage(int msgId, Message message) {
    if (msgId == MessageIds.MSG_OPEN_FAKE_HOME_PAGE) {
      Object msgObj = message.obj;
      int scrollY = 0;
      String spm = "";
      // Missing keys keep the defaults of scroll 0 and an empty spm; the displayWithSpace value
      // must be an Integer for the cast to succeed.
      if (msgObj != null && msgObj instanceof Map) {
        Map<?, ?> map = (Map) msgObj;
        if (map.containsKey("displayWithSpace")) {
          scrollY = (int) map.get("displayWithSpace");
        }
        if (map.containsKey("spm")) {
          spm = map.get("spm").toString();
        }
      }
      openFakeHomePageWindow(scrollY, spm);
    }
  }

  @Override
  public void onNotification(int type, Message message) {
    if (type == NotificationIds.THEME_CHANGED) {
      onThemeChanged();
    }
  }
}
