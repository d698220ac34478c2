/*
 * Last step of every forwarder chain: ignores its manager argument, sends each execution straight
 * to the EventDispatcher singleton and returns whatever that dispatch reports.
 */
package com.uc.nezha.base;

import app.event5.EventDispatcher;
import app.task.flags.FlaggedTask;
import app.task.flags.ResultHolder;
import web.view.BrowserWebView;

class ManagerFallbackForwarder extends FlaggedTask {
   ManagerFallbackForwarder(WebContainerManager manager) {
   }

   @Override
   public <T> boolean doExecute(BrowserWebView webView, int code, String eventName, ResultHolder<T> result, Object... args) {
      return EventDispatcher.getInstance().dispatch(webView, code, eventName, result, args);
   }
}
