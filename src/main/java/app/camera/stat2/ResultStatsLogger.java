package app.camera.stat2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of the visual result page: the shared params of a result (tab, entry, query source and
 * the response's photo logs) and the result, exit and question events built from them.
 */
public class ResultStatsLogger {

    /** Photo count used when the caller has none. */
    public static final int DEFAULT_TYPE = 0;

    private static final String PAGE = "page_visual_result";

    /**
     * Params of one result: the base visual params, query_source, query_from, choose_photo_count
     * and, from the response, source, chid, query_img and question_num. Keys already in
     * {@code params} are kept for source and chid.
     */
    public static void fillStatParams(@Nullable NorsaNixID subTab, String entry, String querySource, String queryFrom,
                                      String qcMode, int count,
                                      @Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerData,
                                      @NonNull HashMap<String, String> params) {
        params.putAll(StatParams.buildBaseParams(subTab, entry, qcMode));
        putIfNotEmpty(params, "query_source", querySource);
        putIfNotEmpty(params, "query_from", queryFrom);
        params.put("choose_photo_count", String.valueOf(count));
        QuestionSolvedResponseParser.Data2 result = resultOf(answerData);
        if (result != null) {
            QuestionSolvedResponseParser.PhotoLogs photoLogs = result.photoLogs;
            if (photoLogs != null) {
                if (!params.containsKey("source")) {
                    putIfNotEmpty(params, "source", photoLogs.source);
                }
                if (!params.containsKey("chid")) {
                    putIfNotEmpty(params, "chid", photoLogs.chid);
                }
            }
            putIfNotEmpty(params, "query_img", result.query_img);
            params.put("question_num", String.valueOf(result.questionNum));
        }
        if (answerData != null) {
            params.put("http_code", String.valueOf(answerData.httpCode));
        }
    }

    /** Same as {@link #fillStatParams}. */
    public static void appendStatParams(@Nullable NorsaNixID subTab, String entry, String querySource, String queryFrom,
                                        String qcMode, int count,
                                        @Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerData,
                                        @NonNull HashMap<String, String> params) {
        fillStatParams(subTab, entry, querySource, queryFrom, qcMode, count, answerData, params);
    }

    /** The params of {@link #fillStatParams} in a new map. */
    @NonNull
    public static HashMap<String, String> buildStatParams(@Nullable NorsaNixID subTab, String entry, String querySource,
                                                          String queryFrom, String qcMode, int count,
                                                          @Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerData) {
        HashMap<String, String> params = new HashMap<>();
        fillStatParams(subTab, entry, querySource, queryFrom, qcMode, count, answerData, params);
        return params;
    }

    /** Same as {@link #buildStatParams}; page callers pass no answer. */
    @NonNull
    public static HashMap<String, String> getPageArgs(@Nullable NorsaNixID subTab, String entry, String querySource,
                                                      String queryFrom, String qcMode, int count,
                                                      @Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerData) {
        return buildStatParams(subTab, entry, querySource, queryFrom, qcMode, count, answerData);
    }

    /**
     * The caller's extra stats first, then the result params on top of them; the result's own
     * stat info from the response comes last.
     */
    @NonNull
    public static HashMap<String, String> buildStats(@Nullable Map<String, String> extraStats, @Nullable NorsaNixID subTab,
                                                     String entry, String querySource, String queryFrom, String qcMode,
                                                     int count,
                                                     @Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerData) {
        HashMap<String, String> params = new HashMap<>();
        if (extraStats != null) {
            params.putAll(extraStats);
        }
        fillStatParams(subTab, entry, querySource, queryFrom, qcMode, count, answerData, params);
        if (answerData != null && answerData.statInfo != null) {
            params.putAll(answerData.statInfo);
        }
        return params;
    }

    /** Same as {@link #buildStats}. */
    @NonNull
    public static HashMap<String, String> buildStatMap(@Nullable Map<String, String> extraStats, @Nullable NorsaNixID subTab,
                                                       String entry, String querySource, String queryFrom, String qcMode,
                                                       int count,
                                                       @Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerData) {
        return buildStats(extraStats, subTab, entry, querySource, queryFrom, qcMode, count, answerData);
    }

    /**
     * Sends the "result" event of a finished search: success when the answer holds a valid
     * question answer, with the response's http code and error message otherwise.
     */
    public static void reportResult(@Nullable NorsaNixID subTab, String entry, String querySource, String queryFrom,
                                    String qcMode, int count,
                                    @Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerData,
                                    @Nullable Map<String, String> extraStats) {
        HashMap<String, String> params = buildStats(extraStats, subTab, entry, querySource, queryFrom, qcMode, count, answerData);
        boolean success = answerData != null && answerData.hasValidQuestionAnswer();
        params.put("result", success ? "1" : "0");
        if (answerData != null) {
            putIfNotEmpty(params, "error_msg", answerData.errorMessage);
            params.put("request_cost", String.valueOf(answerData.requestCost));
        }
        StatEvent event = StatEvent.create(PAGE, "visual_result",
                SpmUtils.joinWithDots("visual", "result", "result", "show"));
        StatAgent.customEvent(19999, event, params);
    }

    /** Same as {@link #reportResult}. */
    public static void statResult(@Nullable NorsaNixID subTab, String entry, String querySource, String queryFrom,
                                  String qcMode, int count,
                                  @Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerData,
                                  @Nullable Map<String, String> extraStats) {
        reportResult(subTab, entry, querySource, queryFrom, qcMode, count, answerData, extraStats);
    }

    /** Click on the result page's close button. */
    public static void statExit(@Nullable NorsaNixID subTab, String entry, String querySource, String queryFrom,
                                String qcMode, int count,
                                @Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerData) {
        HashMap<String, String> params = buildStatParams(subTab, entry, querySource, queryFrom, qcMode, count, answerData);
        StatEvent event = StatEvent.create(PAGE, "result_exit_click",
                SpmUtils.joinWithDots("visual", "result", "exit", "click"));
        StatAgent.onClick(event, params);
    }

    /** Click on editing the question at {@code index} of a multi-question result. */
    public static void statModifyQuestion(String query, int index) {
        HashMap<String, String> params = visualParams(query);
        params.put("question_index", String.valueOf(index));
        StatEvent event = StatEvent.create(PAGE, "modify_question_click",
                SpmUtils.joinWithDots("visual", "result", "modifyquestion", "click"));
        StatAgent.onClick(event, params);
    }

    /** Shows the "back to the single question" entry of a result. */
    public static void statBackToSingle(String query, String chid) {
        HashMap<String, String> params = visualParams(query);
        params.put("chid", chid);
        StatEvent event = StatEvent.create(PAGE, "back_single_show",
                SpmUtils.joinWithDots("visual", "result", "backsingle", "show"));
        StatAgent.onExposure(event, params);
    }

    /** Shows the "all questions" entry of a result that holds several questions. */
    public static void statMultiQuestion(String query, String chid) {
        HashMap<String, String> params = visualParams(query);
        params.put("chid", chid);
        StatEvent event = StatEvent.create(PAGE, "multi_question_show",
                SpmUtils.joinWithDots("visual", "result", "multiquestion", "show"));
        StatAgent.onExposure(event, params);
    }

    private static HashMap<String, String> visualParams(String query) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("query", query != null ? query : "");
        return params;
    }

    @Nullable
    private static QuestionSolvedResponseParser.Data2 resultOf(@Nullable QuestionSolvedResponseParser.AnswerDataWrapper answerData) {
        if (answerData == null || answerData.getData() == null || answerData.getData().data == null
                || answerData.getData().data.data == null) {
            return null;
        }
        return answerData.getData().data.data.data;
    }

    private static void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
