/*
 * Turns a boolean into a JS API reply. respond puts "1" for true or "0" for false under the key
 * "result" in a JSON object, then passes it with status OK to the callback given at construction.
 */
package com.alrivik.chat.jsapi;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

import chatcore.BooleanResponder;

public final class BooleanResultResponder implements BooleanResponder {
   public final ResultCallback callback;

   public BooleanResultResponder(ResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public void respond(boolean active) {
      try {
         JSONObject jo = new JSONObject();
         jo.put("result", active ? "1" : "0");
         ResultCallback callback = this.callback;
         // When the callback is null, the JSON is still built but goes nowhere.
         if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jo));
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without wrapping it or declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
