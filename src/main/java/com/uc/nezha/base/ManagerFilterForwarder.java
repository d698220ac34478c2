/*
 * SingleFlagTask adapter installed as each container's resource listener; every execution goes
 * through WebContainerManager.dispatch and so ends at the shared EventDispatcher via the fallback
 * forwarder.
 */
package com.uc.nezha.base;

import app.task.flags.ResultHolder;
import app.task.flags.SingleFlagTask;
import web.view.BrowserWebView;

class ManagerFilterForwarder extends SingleFlagTask {
   final WebContainerManager manager;

   ManagerFilterForwarder(WebContainerManager manager) {
      this.manager = manager;
   }

   @Override
   public <T> boolean doExecute(BrowserWebView webView, int code, String eventName, ResultHolder<T> result, Object... args) {
      return WebContainerManager.dispatch(this.manager, webView, code, eventName, result, args);
   }
}
