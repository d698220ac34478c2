/*
 * Receives the result of URL enhancement for a cast and picks the enhanced URL, or falls back to
 * the source URL. It records in statParams whether enhancement applied and which type was used. It
 * then copies the type and status onto the task and runs it.
 */
package com.uc.mirror;

import android.text.TextUtils;

import java.util.Map;

public final class EnhanceCallback
   implements ProjManager.ProjCallback {
   public final Map statParams;
   public final CastVideoInfo source;
   public final ProjManager.CastTask task;

   public EnhanceCallback(CastVideoInfo source, ProjManager.CastTask task, Map statParams) {
      this.source = source;
      this.task = task;
      this.statParams = statParams;
   }

   @Override
   public final void applyEnhance(EnhanceType type, String enhancedUrl, String head, String status) {
      // A null or empty enhancedUrl means no enhancement, so the request keeps the source URL.
      String MyUrl = TextUtils.isEmpty(enhancedUrl) ? this.source.getUrl() : enhancedUrl;
      String logMsg =
         "enhance cast url status:" + status + " from:" + this.source.getUrl() + " to " + enhancedUrl;
      CastLogger.debug("VideoCastProjManager", logMsg);
      this.task.request.setUrl(MyUrl);
      // Without an enhanced URL both flags are "0" and proj_proxy_type is not written; with one,
      // proj_apollo is "1" only for ENHANCE_TYPE_APOLLO.
      if (TextUtils.isEmpty(enhancedUrl)) {
         this.statParams.put("proj_proxy", "0");
         this.statParams.put("proj_apollo", "0");
      } else {
         this.statParams.put("proj_proxy", "1");
         boolean applyApollo = type == EnhanceType.ENHANCE_TYPE_APOLLO;
         this.statParams.put("proj_apollo", applyApollo ? "1" : "0");
         this.statParams.put("proj_proxy_type", String.valueOf(type));
      }

      if (!TextUtils.isEmpty(status)) {
         this.statParams.put("proj_proxy_status", status);
      }

      CastLogger.debug("VideoCastProjManager", "set enhanceType to task:" + type);
      // The URL and task fields are set before run(), so the run sees the final request.
      this.task.enhanceType = type;
      this.task.enhanceStatus = status;
      this.task.run();
   }
}
