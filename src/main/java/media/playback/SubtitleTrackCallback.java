/*
 * Turns the result of a media metadata load into the reply for a pending Flutter call. On failure
 * it records an error kind in the params map and posts a fail task; on success it adds per-track
 * maps and stream details to that map and posts a success task. Both go to ThreadManager queue 2,
 * and the loader is released after posting on either path. The map is written in place, so it must
 * be mutable.
 */
package media.playback;

import app.subtitle.SubtitleUtils;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.uc.apollo.media.ApolloMetaDataLoader;
import com.uc.mirror.flutter.FlutterResultHandler;
import com.alrivik.feature.video.proj.ProjLog;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

public final class SubtitleTrackCallback implements ApolloMetaDataLoader.ApolloMetaDataCallback {
    public final FlutterResultHandler.SuccessCallback callback;
    public final long startTime;
    public final String url;
    public final Map params;

    public SubtitleTrackCallback(FlutterResultHandler.SuccessCallback successCallback, long loadStartTime, String videoUrl, Map map) {
        this.callback = successCallback;
        this.startTime = loadStartTime;
        this.url = videoUrl;
        this.params = map;
    }

    @Override // com.uc.apollo.media.ApolloMetaDataLoader.ApolloMetaDataCallback
    public final void onLoadApolloMetaData(ApolloMetaDataLoader apolloMetaDataLoader, ApolloMetaDataLoader.Result result, ApolloMetaData apolloMetaData) {
        ProjLog.Companion companion = ProjLog.Companion;
        // Wall-clock time since the load started, used only in the log line.
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        companion.debug("VideoCastFlutterBizHandler", "getApolloMetaDataForVideo result: " + this.callback + " cost:" + currentTimeMillis + "ms url:" + this.url);
        ApolloMetaDataLoader.Result result2 = ApolloMetaDataLoader.Result.SUCCEEDED;
        // Every result except SUCCEEDED is a failure; TIMEOUT is recorded as "timeout" and all
        // others as "failed".
        if (result != result2) {
            this.params.put("error", result == ApolloMetaDataLoader.Result.TIMEOUT ? "timeout" : "failed");
            ThreadManager.post(2, new SubtitleLoadFailTask(this.callback, result, this.params));
            apolloMetaDataLoader.release();
            return;
        }
        ArrayList arrayList = new ArrayList();
        // Null metadata or a null track list leaves the list empty, yet "tracks" is still set.
        List list = apolloMetaData != null ? apolloMetaData.trackList : null;
        if (list != null) {
            // One insertion-ordered map per track, added in track list order.
            for (Object trackItem : list) {
                ApolloMetaData.TrackInfo trackInfo = (ApolloMetaData.TrackInfo) trackItem;
                ProjLog.Companion.debug("VideoCastFlutterBizHandler", "getApolloMetaDataForVideo isSubtitle: " + trackInfo.isSubtitle() + " " + trackInfo.title + " " + trackInfo.index + " " + trackInfo.language + " " + trackInfo.type + " isAudio:" + trackInfo.isAudio());
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                String displayTitle = trackInfo.title;
                // A blocked subtitle title falls back to the language only when it is neither null
                // nor blank: blocked title with language "en" gives "en", with language "  " keeps
                // the title. Non-subtitle tracks keep their title.
                if (trackInfo.isSubtitle() && SubtitleUtils.isInBlockList(displayTitle)) {
                    String trackLanguage = trackInfo.language;
                    displayTitle = true ^ (trackLanguage == null || StringsKt.isBlank(trackLanguage)) ? trackInfo.language : trackInfo.title;
                }
                linkedHashMap.put("isSubtitle", Boolean.valueOf(trackInfo.isSubtitle()));
                linkedHashMap.put("isAudio", Boolean.valueOf(trackInfo.isAudio()));
                linkedHashMap.put("isVideo", Boolean.valueOf(trackInfo.isVideo()));
                linkedHashMap.put("title", displayTitle);
                String languageText = trackInfo.language;
                // A missing language is sent as an empty string rather than null.
                if (languageText == null) {
                    languageText = "";
                }
                linkedHashMap.put("language", languageText);
                linkedHashMap.put("type", trackInfo.type);
                linkedHashMap.put("index", trackInfo.index);
                arrayList.add(linkedHashMap);
            }
        }
        this.params.put("tracks", arrayList);
        Map map = this.params;
        ApolloMetaData apolloMetaData2 = apolloMetaData;
        // Stream fields are added only when metadata exists; otherwise the reply has just the
        // tracks and keys already in params.
        if (apolloMetaData2 != null) {
            map.put("ip", apolloMetaData2.ip);
            Map map2 = this.params;
            map2.put("header", apolloMetaData2.header);
            Map map3 = this.params;
            map3.put("bitrate", apolloMetaData2.bitrate);
            Map map4 = this.params;
            map4.put("format", apolloMetaData2.format);
            ProjLog.Companion.debug("VideoCastFlutterBizHandler", "getApolloMetaDataForVideo format:" + apolloMetaData2.format + " url:" + this.url);
        }
        ThreadManager.post(2, new SubtitleLoadSuccessTask(this.callback, this.params));
        apolloMetaDataLoader.release();
    }
}
