/*
 * Turns a JS API image-pick reply into a PickOriginResult and resumes the waiting coroutine with
 * it. On an OK status it reads the "data" array and looks up each entry's path in the host web
 * cache. It collects LocalFile items and reports code 0. Every failure path reports -1 with an
 * empty list.
 */
package com.alrivik.chat.upload;

import com.uc.base.jssdk.JSApiResult;

import app.camera2.WebCacheLoader;

import app.chat.core.LocalFile;
import com.alrivik.chat.qk_export.FileSourceType;

import app.host.HostLocator;

import app.jssdk.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Result;

import kotlin.coroutines.Continuation;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PickImagesCallback implements ResultCallback {
   final Continuation<PickOriginResult> continuation;

   @SuppressWarnings("unchecked")
   PickImagesCallback(Continuation<? super PickOriginResult> continuation) {
      this.continuation = (Continuation<PickOriginResult>)continuation;
   }

   @Override
   public void onResult(JSApiResult jsApiResult) {
      JSApiResult.JsResultStatus status = jsApiResult != null ? jsApiResult.getStatus() : null;
      JSApiResult.JsResultStatus ok = JSApiResult.JsResultStatus.OK;
      Continuation<PickOriginResult> continuation = this.continuation;
      // A null reply and a non-OK status are both treated as failure.
      if (status != ok) {
         continuation.resumeWith(new PickOriginResult(-1, Collections.emptyList()));
         return;
      }
      try {
         JSONArray data = new JSONObject(jsApiResult.getResult()).optJSONArray("data");
         // An empty or missing array is reported as failure (-1), not as success with no files.
         if (data == null || data.length() == 0) {
            continuation.resumeWith(new PickOriginResult(-1, Collections.emptyList()));
            return;
         }
         List<LocalFile> list = new ArrayList<>();
         int len = data.length();
         for (int i = 0; i < len; i++) {
            JSONObject opt = data.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (opt != null) {
               String path = opt.optString("path");
               String localPath = ((WebCacheLoader)HostLocator.getInstance().getWebCache()).loadFromCache(path);
               // Entries without a path are dropped; for example, three entries with one empty
               // path give two files.
               if (path != null && path.length() != 0) {
                  list.add(new LocalFile(path, localPath, null, FileSourceType.UNKNOWN, null, null));
               }
            }
         }
         continuation.resumeWith(new PickOriginResult(0, list));
      } catch (Exception e) {
         continuation.resumeWith(new PickOriginResult(-1, Collections.emptyList()));
      }
   }
}
