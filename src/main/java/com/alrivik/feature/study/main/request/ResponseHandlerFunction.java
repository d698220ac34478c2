/*
 * Sends the built JSON body to the photo search and returns the resulting stream of (response,
 * image source) pairs, with an error hook that reports failures. headerMap is the map
 * RequestUrlFunction filled, so the hook can read the request's chid from it.
 */
package com.alrivik.feature.study.main.request;

import android.util.Pair;

import java.util.HashMap;

import com.alrivik.brivanix.cache.ImageSource;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import org.json.JSONObject;

import app.brivanix.solve.PhotoSearchManager;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

final public class ResponseHandlerFunction implements Function<JSONObject, Observable<Pair<QuestionSolvedResponse, ImageSource>>> {
public final StudyNativeRequestHepler.ImageProcessParam imageParam;
public final HashMap headerMap;
public final boolean checkChid;

    public ResponseHandlerFunction(StudyNativeRequestHepler.ImageProcessParam imageParam, HashMap headerMap, boolean checkChid) {
        this.imageParam = imageParam;
        this.headerMap = headerMap;
        this.checkChid = checkChid;
    }

    @Override
    public Observable<Pair<QuestionSolvedResponse, ImageSource>> apply(JSONObject json) {
        Observable<Pair<QuestionSolvedResponse, ImageSource>> r = PhotoSearchManager.search(json, imageParam.getCacheData(), headerMap);
        // doOnError only observes the error: after it is reported, the error still reaches
        // downstream subscribers.
        r = r.doOnError(new ErrorConsumer(checkChid, headerMap));
        return r;
    }
}
