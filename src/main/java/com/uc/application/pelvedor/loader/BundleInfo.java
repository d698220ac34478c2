/*
 * Describes one bundle by name, business id and script locations, read from and written to a flat
 * JSON object whose keys are kept in private fields. Identity rests on bundleName alone, so equals
 * and hashCode treat two infos with the same name as one set element or map key, whatever their
 * other fields hold.
 */
package com.uc.application.pelvedor.loader;

import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.StringUtils2;

public class BundleInfo {
   public String background;
   public String bizId;
   public String bundleName;
   private String keyBackground = "background";
   private String keyBizId = "bizId";
   private String keyBundleName = "bundleName";
   private String keyOtherJsUrl = "otherJsUrl";
   private String keyRender = "render";
   private String keyWorker = "worker";
   private String keyWorkerConfig = "workerConfig";
   private String keyWorkerInitParams = "workerInitParams";
   public String otherJsUrl;
   public String render;
   public String worker;
   public String workerConfig;
   public String workerInitParams;

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof BundleInfo)) {
         return false;
      } else {
         BundleInfo info = (BundleInfo)other;
         return TextUtils.equals(this.bundleName, info.bundleName);
      }
   }

   @Override
   public int hashCode() {
      return Objects.hash(new Object[]{this.bundleName});
   }

   /**
    * An empty string returns with all fields as they were, and malformed JSON is swallowed the
    * same way; on success each key absent from the JSON sets its field to an empty string, since
    * optString defaults to that.
    */
   public void parse(String json) {
      try {
         if(StringUtils2.isEmpty(json)) {
            return;
         }

         JSONObject object = new JSONObject(json);
         this.bizId = object.optString(this.keyBizId);
         this.bundleName = object.optString(this.keyBundleName);
         this.worker = object.optString(this.keyWorker);
         this.render = object.optString(this.keyRender);
         this.background = object.optString(this.keyBackground);
         this.workerInitParams = object.optString(this.keyWorkerInitParams);
         this.otherJsUrl = object.optString(this.keyOtherJsUrl);
         this.workerConfig = object.optString(this.keyWorkerConfig);
      } catch (Exception e) {
      }
   }

   /**
    * org.json drops a key whose value is null, so fields never parsed or set are left out of the
    * output; a JSONException gives an empty string.
    */
   public String toJson() {
      try {
         JSONObject object = new JSONObject();
         object.put(this.keyBizId, this.bizId);
         object.put(this.keyBundleName, this.bundleName);
         object.put(this.keyWorker, this.worker);
         object.put(this.keyRender, this.render);
         object.put(this.keyBackground, this.background);
         object.put(this.keyWorkerInitParams, this.workerInitParams);
         object.put(this.keyOtherJsUrl, this.otherJsUrl);
         object.put(this.keyWorkerConfig, this.workerConfig);
         return object.toString();
      } catch (JSONException e) {
         return "";
      }
   }
}
