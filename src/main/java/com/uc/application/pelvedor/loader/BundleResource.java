/*
 * Holds the fetched contents of one bundle: source URLs, the downloaded main, worker and third
 * script text, extra keyed resources, a version and a load state. setState records the state and,
 * on reaching 2, 3 or 4, hands it once to each listener added with addStateListener; in the shown
 * loaders 1 marks a load in progress, 2 success and 3 failure.
 */
package com.uc.application.pelvedor.loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BundleResource {
   private HashMap<String, String> extraUrls = new HashMap<>();
   private String mainData = "";
   private String mainUrl = "";
   private List<BundleResource.StateListener> listeners;
   private HashMap<String, String> resources = new HashMap<>();
   private int state = 0;
   private String thirdData = "";
   private String thirdUrl = "";
   private int type = 0;
   private String version = "";
   private String workerData = "";
   private String workerUrl = "";

   public String getThirdData() {
      return this.thirdData;
   }

   public String getThirdUrl() {
      return this.thirdUrl;
   }

   public String getVersion() {
      return this.version;
   }

   /**
    * A key never stored yields null from the map, not an empty string.
    */
   String getResource(String key) {
      HashMap<String, String> map = this.resources;
      String result;
      if(map == null) {
         result = "";
      } else {
         result = map.get(key);
      }

      return result;
   }

   public int getState() {
      return this.state;
   }

   public int getType() {
      return this.type;
   }

   public HashMap<String, String> getExtraUrls() {
      return this.extraUrls;
   }

   public String getMainData() {
      return this.mainData;
   }

   public String getMainUrl() {
      return this.mainUrl;
   }

   public String getWorkerData() {
      return this.workerData;
   }

   public String getWorkerUrl() {
      return this.workerUrl;
   }

   void putResources(HashMap<String, String> map) {
      this.resources.putAll(map);
   }

   /**
    * Listeners are compared with equals, so adding the same one twice registers it once.
    */
   public void addStateListener(BundleResource.StateListener listener) {
      if(this.listeners == null) {
         this.listeners = new ArrayList<>();
      }

      if(listener != null && !this.listeners.contains(listener)) {
         this.listeners.add(listener);
      }

   }

   void setThirdData(String thirdData) {
      this.thirdData = thirdData;
   }

   public void setThirdUrl(String thirdUrl) {
      this.thirdUrl = thirdUrl;
   }

   void setVersion(String version) {
      this.version = version;
   }

   public void setType(int type) {
      this.type = type;
   }

   /**
    * Merges into the existing map, as putResources does: keys already present are overwritten, the
    * rest kept.
    */
   public void putExtraUrls(HashMap<String, String> map) {
      this.extraUrls.putAll(map);
   }

   void setMainData(String mainData) {
      this.mainData = mainData;
   }

   public void setMainUrl(String mainUrl) {
      this.mainUrl = mainUrl;
   }

   void setWorkerData(String workerData) {
      this.workerData = workerData;
   }

   public void setWorkerUrl(String workerUrl) {
      this.workerUrl = workerUrl;
   }

   public void setState(int state) {
      this.state = state;
      List<BundleResource.StateListener> current = this.listeners;
      if(current != null) {
         // Listeners only hear about final states.
         if(state == 2 || state == 3 || state == 4) {
            // The list is detached before notifying, so each listener fires at most once and one
            // added from inside a callback starts a new list that waits for a later final state.
            this.listeners = null;
            for(BundleResource.StateListener listener : current) {
               listener.onStateChanged(state, this);
            }

         }
      }
   }

   public interface StateListener {
      void onStateChanged(int state, BundleResource resource);
   }
}
