/*
 * Turns a raw search response, paired with its image source, into a parsed answer wrapper and
 * passes the response's stat map along with it. A non-200 code, an empty body, a null parse result
 * or any exception during parsing each produce a wrapper that carries the original code and error
 * message and no data. Only a successful parse produces a 200 wrapper, with the nested result
 * object and the image source bound to it.
 */
package com.alrivik.feature.study.main.request;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.brivanix.cache.ImageSource;
import com.alrivik.brivanix.request.QuestionSolvedResponse;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

import io.reactivex.functions.Function;

final public class AnswerParseFunction implements Function<Pair<QuestionSolvedResponse, ImageSource>, Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> {

    @Override
    public Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>> apply(Pair<QuestionSolvedResponse, ImageSource> pair) {
        final QuestionSolvedResponse response = pair.first;
        final ImageSource imageData = pair.second;
        QuestionSolvedResponseParser.AnswerDataWrapper parserOutput;
        // The check runs before any parsing, so an error response or an empty body never reaches
        // the JSON parsers.
        if (response.code != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(response.data)) {
            parserOutput = new QuestionSolvedResponseParser.AnswerDataWrapper(response.code, response.errorMessage, null);
        } else {
            try {
                QuestionSolvedResponseParser.AnswerData data = null;
                data = JSON.parseObject(response.data, QuestionSolvedResponseParser.AnswerData.class);
                // The body is parsed twice: once into the typed answer model, and once as a
                // generic JSON tree so that the nested "data" object inside "data" can be kept
                // exactly as received.
                JSONObject rawDataObj = new JSONObject(response.data);
                JSONObject rawData = rawDataObj.optJSONObject("data");
                if (data == null) {
                    parserOutput = new QuestionSolvedResponseParser.AnswerDataWrapper(response.code, response.errorMessage, null);
                } else {
                    parserOutput = new QuestionSolvedResponseParser.AnswerDataWrapper(HttpURLConnection.HTTP_OK, data);
                    // optJSONObject returns null instead of throwing when a key is missing or is
                    // not an object, so a body without that nesting still gives a usable wrapper
                    // with a null web result.
                    parserOutput.webResultContent = rawData == null ? null : rawData.optJSONObject("data");
                    QuestionSolvedResponseParser.bindImageSource(parserOutput, imageData);
                }
            } catch (Exception e) {
                StudyLog.logError("StudyRequestHandler", "parse response data error %s", Log.getStackTraceString(e));
                parserOutput = new QuestionSolvedResponseParser.AnswerDataWrapper(response.code, response.errorMessage, null);
            }
        }
        // pair.first is the same response object as response, and its stat map travels with the
        // wrapper so the next stage can log both.
        return Pair.create(parserOutput, pair.first.statMap);
    }
}
