/*
 * Last stage of the timed request path: it logs the parsed result's statistics and the total
 * elapsed time, then passes the answer wrapper on unchanged. The elapsed time is the current time
 * minus startTime[0]; StartTimeConsumer writes that slot at subscription, and both classes hold
 * the same one-element array.
 */
package com.alrivik.feature.study.main.request;

import android.os.SystemClock;
import android.util.Pair;

import app.camera.stat2.CameraTechStat;
import app.camera.stat2.ResultStatsLogger;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import java.util.HashMap;

import io.reactivex.functions.Function;

final public class SearchStatFunction implements Function<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>, QuestionSolvedResponseParser.AnswerDataWrapper> {
public final StudyNativeRequestHepler.RequestParam params;
public final HashMap extraMap;
public final long[] startTime;

    public SearchStatFunction(StudyNativeRequestHepler.RequestParam params, HashMap extraMap, long[] startTime) {
        this.params = params;
        this.extraMap = extraMap;
        this.startTime = startTime;
    }

    @Override
    public QuestionSolvedResponseParser.AnswerDataWrapper apply(Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>> pair) {
        NorsaNixID norsaNixID = NorsaNixID.get(params.tabType, this.params.subTab, NorsaNixID.STUDY_TOPIC);
        ResultStatsLogger.statResult(norsaNixID, params.entry,
                params.querySource, params.queryFrom, params.qcMode, params.captureRotation, pair.first, pair.second);
        // The stat map is built from the response's own stat map plus the tab and request fields.
        // extraMap entries are added afterwards, so they replace same-named keys.
        HashMap<String, String> statMap = ResultStatsLogger.buildStatMap(pair.second, norsaNixID, params.entry,
                params.querySource, params.queryFrom, params.qcMode, params.captureRotation, pair.first);
        if (extraMap != null) {
            statMap.putAll(extraMap);
        }
        // For example, subscribed at 5000 ms and finished at 6200 ms gives 1200 ms.
        CameraTechStat.statTime("native_camera_photo_search_total",
                SystemClock.elapsedRealtime() - startTime[0], statMap);
        return pair.first;
    }
}
