/*
 * Holds one take-picture request made of a result callback, an index and string params, filled in
 * through the nested builder. The builder writes the fields through static package-level setters,
 * and build logs the callback before returning the instance it has filled.
 */
package com.alrivik.feature.study.main.ai;

import app.context2.Logger2;
import app.stat.model.PayloadHolder;

import java.util.List;
import java.util.Map;

public class TakePicRequest {
    private TakePicCallback callback;
    /**
     * Stays 0 when withIndex is never called, and callback and params stay null when not set.
     */
    private int index;
    private Map<String, String> params;

    public static class TakePicRequestBuilder {
        /**
         * One instance per builder, and every build call returns that same object. Calling a
         * setter after build therefore changes a request already handed out.
         */
        private final TakePicRequest target = new TakePicRequest();

        public TakePicRequest build() {
            // Logs the callback object through Logger2.i before returning.
            Logger2.i(TakePicRequest.peekCallback(this.target));
            return this.target;
        }

        public TakePicRequestBuilder withCallback(TakePicCallback resultCallback) {
            TakePicRequest.setCallback(this.target, resultCallback);
            return this;
        }

        public TakePicRequestBuilder withIndex(int i) {
            TakePicRequest.setIndex(this.target, i);
            return this;
        }

        public TakePicRequestBuilder withParams(Map<String, String> map) {
            TakePicRequest.setParams(this.target, map);
            return this;
        }
    }

    public interface TakePicCallback {
        /**
         * Receives an int together with a list of PayloadHolder results.
         */
        void onResult(int i, List<PayloadHolder> list);
    }

    static TakePicCallback peekCallback(TakePicRequest takePicRequest) {
        return takePicRequest.callback;
    }

    static void setIndex(TakePicRequest takePicRequest, int i) {
        takePicRequest.index = i;
    }

    /**
     * Stores the caller's map reference as given, so later changes to that map show through
     * getParams.
     */
    static void setParams(TakePicRequest takePicRequest, Map map) {
        takePicRequest.params = map;
    }

    static void setCallback(TakePicRequest takePicRequest, TakePicCallback resultCallback) {
        takePicRequest.callback = resultCallback;
    }

    public TakePicCallback getCallback() {
        return this.callback;
    }

    public int getIndex() {
        return this.index;
    }

    public Map<String, String> getParams() {
        return this.params;
    }
}
