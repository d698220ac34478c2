/*
 * Process-wide entry point for scene show and hide events: it builds AppWorkerEvent objects and
 * passes them, along with listener registrations, to the one dispatcher it owns. Events posted
 * before the first flush wait in the dispatcher's backlog and are replayed on flush.
 */
package com.uc.application.pelvedor.framework.event;

import android.text.TextUtils;

public class AppWorkerEventBus {
   private static volatile AppWorkerEventBus instance;

   private AppWorkerEventDispatcher dispatcher = new AppWorkerEventDispatcher();

   private AppWorkerEventBus() {
   }

   /**
    * The volatile field lets the unlocked read see a fully built bus, and the lock keeps two
    * threads from creating two.
    */
   public static AppWorkerEventBus getInstance() {
      AppWorkerEventBus current = instance;
      if(current != null) {
         return current;
      }

      synchronized(AppWorkerEventBus.class) {
         if(instance == null) {
            instance = new AppWorkerEventBus();
         }

         return instance;
      }
   }

   public void flush() {
      this.dispatcher.flushPending();
   }

   public void postSceneHide(String sceneName, String sender, String params) {
      // An empty or null scene name drops the event without notice.
      if(!TextUtils.isEmpty(sceneName)) {
         this.dispatcher.dispatch((new AppWorkerEvent()).setEventName("scene.hide").setSceneName(sceneName).setSender(sender).setParams(params));
      }
   }

   public void postSceneShow(String sceneName, String sender, String params) {
      if(!TextUtils.isEmpty(sceneName)) {
         this.dispatcher.dispatch((new AppWorkerEvent()).setEventName("scene.show").setSceneName(sceneName).setSender(sender).setParams(params));
      }
   }

   public void register(int id, AppWorkerEventListener listener) {
      this.dispatcher.addListener(id, listener);
   }

   public void unregister(int id) {
      this.dispatcher.removeListener(id);
   }
}
