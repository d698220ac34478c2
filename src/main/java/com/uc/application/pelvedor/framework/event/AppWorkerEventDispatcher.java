/*
 * Fans events out to listeners held by weak reference and keyed by integer id, queuing them until
 * flushPending switches to direct delivery. Delivery runs on the calling thread, one listener
 * after another.
 */
package com.uc.application.pelvedor.framework.event;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AppWorkerEventDispatcher {
   private LinkedList<AppWorkerEvent> pendingEvents = new LinkedList<>();

   private boolean ready = false;

   private ConcurrentHashMap<Integer, WeakReference<AppWorkerEventListener>> listeners = new ConcurrentHashMap<>();

   private void notifyListeners(AppWorkerEvent event) {
      event.toString();

      for(Map.Entry<Integer, WeakReference<AppWorkerEventListener>> entry : this.listeners.entrySet()) {
         WeakReference<AppWorkerEventListener> reference = entry.getValue();
         // A collected listener is skipped, but its entry stays until removeListener is called
         // with its id.
         if(reference != null && reference.get() != null) {
            reference.get().onEvent(event);
         }
      }

   }

   void addListener(int id, AppWorkerEventListener listener) {
      if(listener != null) {
         this.listeners.put(id, new WeakReference<>(listener));
      }

   }

   void dispatch(AppWorkerEvent event) {
      if(this.ready) {
         this.notifyListeners(event);
      } else {
         // Until flushed, keep only a bounded backlog of events.
         if(this.pendingEvents.size() > 100) {
            this.pendingEvents.removeFirst();
         }

         this.pendingEvents.add(event);
      }
   }

   public void flushPending() {
      // Set before replaying, so an event dispatched by a listener during the replay is delivered
      // directly instead of being added to the list under iteration.
      this.ready = true;
      Iterator<AppWorkerEvent> iterator = this.pendingEvents.iterator();

      while(iterator.hasNext()) {
         this.notifyListeners(iterator.next());
      }

      this.pendingEvents.clear();
   }

   void removeListener(int id) {
      this.listeners.remove(Integer.valueOf(id));
   }
}
