/*
 * Receives a Boolean state value through the WebView ValueCallback interface. It passes that
 * value, with the stored owner and view, to CommentObserver.handleStateResult by posting a task
 * through ThreadManager instead of running it inline.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.view.View;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class AccessibleManager implements ValueCallback {
   public final CommentObserver owner;
   public final View view;

   public AccessibleManager(CommentObserver owner, View view) {
      this.owner = owner;
      this.view = view;
   }

   @Override
   public final void onReceiveValue(Object obj) {
      Boolean bool = (Boolean) obj;
      CommentObserver owner = this.owner;
      View view = this.view;
      ThreadManager.post(2, () -> CommentObserver.handleStateResult(owner, bool, view));
   }
}
