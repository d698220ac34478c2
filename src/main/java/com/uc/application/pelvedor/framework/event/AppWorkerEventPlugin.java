/*
 * Bridges bus events to a bound script instance: each plugin registers itself on AppWorkerEventBus
 * when constructed, turns each event it receives into a JSON payload, and sends it through
 * JSCallbackInvoker under a notify name chosen by the event's class. bindInstance has to run
 * before events arrive for them to reach an instance, and destroy unregisters and drops it.
 */
package com.uc.application.pelvedor.framework.event;

import android.os.Bundle;

import app.jsbridge4.JSCallbackInvoker;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.plugin.InstancePlugin;
import com.uc.base.module.service.ServiceLocator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.StringUtils2;

public class AppWorkerEventPlugin extends InstancePlugin implements AppWorkerEventListener {
   private PLWInstance pluginInstance;

   public AppWorkerEventPlugin() {
      // Registered under its hashCode, the same id destroy uses to unregister; the bus keeps only
      // a weak reference, so the plugin must be held elsewhere to keep receiving events.
      AppWorkerEventBus.getInstance().register(hashCode(), this);
   }

   private void dispatchEvent(final AppWorkerEvent event) {
      String sceneName = event.getSceneName();
      String sender = event.getSender();
      String eventName = event.getEventName();
      String params = event.getParams();
      JSONObject data = new JSONObject();
      String notifyName;
      if(event instanceof CustomAppWorkerEvent) {
         notifyName = "EVT_Global_Custom_Event_Notify";

         try {
            data.put("biz", null);
         } catch (JSONException e) {
         }
      } else {
         notifyName = "EVT_Global_Scene_Change_Notify";
      }

      // Failures while filling the payload are ignored; whatever was put is still sent.
      try {
         data.put("name", eventName);
         data.put("scene", sceneName);
         data.put("sender", sender);
         if(StringUtils2.isNotEmpty(params)) {
            try {
               // Spaces become %20 instead of +: for params a b&c the value sent is a%20b%26c.
               data.put("params", URLEncoder.encode(params, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
            }
         }
      } catch (JSONException e) {
      }

      JSCallbackInvoker.sendEvent(this.pluginInstance, notifyName, data);
   }

   @Override
   public String getName() {
      return "EventPlugin";
   }

   @Override
   public void bindInstance(PLWInstance instance, Bundle bundle) {
      this.pluginInstance = instance;
   }

   @Override
   public void destroy() {
      AppWorkerEventBus.getInstance().unregister(this.hashCode());
      this.pluginInstance = null;
   }

   @Override
   public void onEvent(final AppWorkerEvent event) {
      boolean sendAsync;
      // The setting defaults to "1", which posts delivery onto the bound instance; with another
      // value, or before bindInstance, dispatchEvent runs at once on the calling thread.
      if("1".equals(ServiceLocator.get(AppWorkerService.class).getConfig("appworker_enable_event_send_opt", "1"))) {
         sendAsync = true;
      } else {
         sendAsync = false;
      }

      PLWInstance instance;
      if(sendAsync) {
         instance = this.pluginInstance;
      } else {
         instance = null;
      }

      if(instance != null) {
         instance.post(new Runnable() {
            @Override
            public void run() {
               AppWorkerEventPlugin.this.dispatchEvent(event);
            }
         });
      } else {
         this.dispatchEvent(event);
      }
   }
}
