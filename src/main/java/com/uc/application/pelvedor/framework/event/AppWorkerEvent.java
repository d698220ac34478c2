/*
 * Holds one event passed through the worker event bus: an event name, the scene it concerns, a
 * sender and a raw parameter string. Setters return the same object so a caller can build an event
 * in one chained expression, and each field starts as an empty string rather than null.
 */
package com.uc.application.pelvedor.framework.event;

class AppWorkerEvent {
   private String eventName = "";

   private String sceneName = "";

   private String sender = "";

   private String params = "";

   public String getEventName() {
      return eventName;
   }

   public String getParams() {
      return params;
   }

   public String getSceneName() {
      return sceneName;
   }

   public String getSender() {
      return sender;
   }

   public AppWorkerEvent setEventName(String eventName) {
      this.eventName = eventName;
      return this;
   }

   public AppWorkerEvent setParams(String params) {
      this.params = params;
      return this;
   }

   public AppWorkerEvent setSceneName(String sceneName) {
      this.sceneName = sceneName;
      return this;
   }

   public AppWorkerEvent setSender(String sender) {
      this.sender = sender;
      return this;
   }

   /**
    * Values are wrapped in single quotes as they are, e.g. AppWorkerEvent{eventName='scene.show',
    * sceneName='home', sender='', params=''}.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("AppWorkerEvent{eventName='");
      builder.append(eventName);
      builder.append('\'');
      builder.append(", sceneName='");
      builder.append(sceneName);
      builder.append('\'');
      builder.append(", sender='");
      builder.append(sender);
      builder.append('\'');
      builder.append(", params='");
      builder.append(params);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
