/*
 * Callback the dispatcher invokes for each event delivered to it.
 */
package com.uc.application.pelvedor.framework.event;

public interface AppWorkerEventListener {
   void onEvent(AppWorkerEvent event);
}
