/*
 * DualFlagTask adapter installed as each container's load listener; every execution goes through
 * WebContainerManager.dispatch and so ends at the shared EventDispatcher via the fallback
 * forwarder.
 */
package com.uc.nezha.base;

import app.task.flags.DualFlagTask;
import app.task.flags.ResultHolder;
import web.view.BrowserWebView;

class ManagerRequestForwarder extends DualFlagTask {
   final WebContainerManager manager;

   ManagerRequestForwarder(WebContainerManager manager) {
      this.manager = manager;
   }

   @Override
   public <T> boolean doExecute(BrowserWebView webView, int code, String eventName, ResultHolder<T> result, Object... args) {
      return WebContainerManager.dispatch(this.manager, webView, code, eventName, result, args);
   }
}
