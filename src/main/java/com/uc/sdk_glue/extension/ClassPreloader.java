/*
 * Warms up a fixed set of engine classes once per process, on whichever thread runs this task. A
 * shared atomic counter decides which thread does the work: the caller that sets bit 4 goes on,
 * and every later caller returns at once. The whole run sits inside a trace scope, which
 * try-with-resources closes on both the early return and the normal end.
 */
package com.uc.sdk_glue.extension;

import com.uc.aosp.android.webkit.WebViewPreloadHelper;
import com.uc.base.process_launcher.ChildProcessConnection;
import com.uc.base.process_launcher.FileDescriptorInfo;
import com.uc.base.process_launcher.ParentProcessInterface;
import com.uc.content.browser.ChildProcessLauncherHelperImpl;

import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.android_webview.AwBrowserContext;
import org.chromium.android_webview.AwClientHelper;
import org.chromium.android_webview.AwContentsClientBridge;
import org.chromium.android_webview.SaveListener;
import org.chromium.base.metrics.ScopedTrace;
import org.chromium.content.browser.ContentBrowserHelper;
import org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl;
import org.chromium.content.browser.selection.SelectionPopupControllerImpl;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content.common.ContentCommonHelper;
import org.chromium.content_public.browser.BasicRequest;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;

public final class ClassPreloader implements Runnable {
  @Override
  public void run() {
    int flags = StartupController.flags;
    try (ScopedTrace ignored = new ScopedTrace("ClsPreL.wc")) {
      AtomicInteger sequence = SequenceCounter.counter;
      int current;
      // The loop reads the counter, then tries to swap in the same value with bit 4 added. If
      // another thread changed any bit in between, compareAndSet fails and the loop reads again,
      // so other bits are never lost. For example, 3 becomes 7, while a value that already has bit
      // 4, such as 6, ends the run.
      do {
        current = sequence.get();
        // Bit 4 marks this set of classes as already loaded.
        if ((current & 4) != 0) {
          return;
        }
      } while (!sequence.compareAndSet(current, current | 4));
      // Every call below gets the loader that defined ClassLoaderUtil. Each class literal makes
      // the runtime load its class before initClass is invoked.
      ClassLoader classLoader = ClassLoaderUtil.class.getClassLoader();
      ClassLoaderUtil.initClass(classLoader, SaveListener.class);
      ClassLoaderUtil.initClass(classLoader, AwContentsClientBridge.class);
      ClassLoaderUtil.initClass(classLoader, AwClientHelper.class);
      ClassLoaderUtil.initClass(classLoader, WebContentsImpl.class);
      ClassLoaderUtil.initClass(classLoader, WindowAndroid.class);
      ClassLoaderUtil.initClass(classLoader, ViewAndroidDelegate.class);
      ClassLoaderUtil.initClass(classLoader, BasicRequest.class);
      ClassLoaderUtil.initClass(classLoader, FileDescriptorInfo.class);
      ClassLoaderUtil.initClass(classLoader, ContentCommonHelper.class);
      ClassLoaderUtil.initClass(classLoader, ContentBrowserHelper.class);
      ClassLoaderUtil.initClass(classLoader, AwBrowserContext.class);
      ClassLoaderUtil.initClass(classLoader, ChildProcessLauncherHelperImpl.class);
      ClassLoaderUtil.initClass(classLoader, ParentProcessInterface.class);
      ClassLoaderUtil.initClass(classLoader, ChildProcessConnection.class);
      ClassLoaderUtil.initClass(classLoader, WebViewPreloadHelper.class);
      ClassLoaderUtil.initClass(classLoader, PrerenderClientAdapter.class);
      ClassLoaderUtil.initClass(classLoader, ChildProcessConnection.class);
      ClassLoaderUtil.initClass(classLoader, SelectionPopupControllerImpl.class);
      ClassLoaderUtil.initClass(classLoader, WebContentsAccessibilityImpl.class);
    }
  }
}
