/*
 * OctaFlagTask adapter installed as each container's callback handler; every execution goes
 * through WebContainerManager.dispatch and so ends at the shared EventDispatcher via the fallback
 * forwarder.
 */
package com.uc.nezha.base;

import app.task.flags.OctaFlagTask;
import app.task.flags.ResultHolder;
import web.view.BrowserWebView;

class ManagerForwarder extends OctaFlagTask {
   final WebContainerManager manager;

   ManagerForwarder(WebContainerManager manager) {
      this.manager = manager;
   }

   @Override
   public <T> boolean doExecute(BrowserWebView webView, int code, String eventName, ResultHolder<T> result, Object... args) {
      return WebContainerManager.dispatch(this.manager, webView, code, eventName, result, args);
   }
}
