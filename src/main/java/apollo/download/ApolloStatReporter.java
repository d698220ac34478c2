/*
 * Receives download statistics maps through the bridge's stat upload callback, logs them, tags
 * them with an "ev_ct" value of "video_cache" and sends them to StatAgent as a
 * "video_cache_apollo_stat" event.
 */
package apollo.download;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.cache.download.downloader.apollo.task.ApolloMediaDownloaderBridge;

import java.util.HashMap;

public final class ApolloStatReporter implements ApolloMediaDownloaderBridge.StatUploadCallback {
  @Override
  public final void onStatUpload(HashMap statMap) {
    ULog.i("ApolloZennoBexService", "onStatistic() called with: paramHashMap = [" + statMap + "]");
    HashMap<String, Object> hashMap = statMap;
    // A null map becomes an empty one, so the event is still sent with only the tag; a non-null
    // map is tagged in place, changing the caller's map.
    if (statMap == null)
      hashMap = new HashMap<>(); 
    hashMap.put("ev_ct", "video_cache");
    StatAgent.trackEvent(null, 19999, "video_cache_apollo_stat", null, null, null, hashMap);
  }
}
