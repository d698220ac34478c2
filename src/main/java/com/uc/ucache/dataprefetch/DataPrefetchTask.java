/*
 * Runs one HTTP fetch of a prefetch URL through the bundle callback's sendRequest and reports the
 * result to an ITaskListener. start records the start time and sends the request. Headers that
 * arrive in onHeadersReceived are kept until onHttpFinish, which flattens them onto the response,
 * stamps the elapsed time and calls the listener. Tasks compare equal by URL, which the request
 * manager relies on for its queue lookups.
 */
package com.uc.ucache.dataprefetch;

import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.base.UCacheResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ucache.BundleManagerHolder;

import app.util5.StringUtils2;

import app.bundle.BundleCallback;

/**
 * Description: 数据预拉取任务
 */
public class DataPrefetchTask implements BundleCallback.HttpCallback2 {
    private ITaskListener mListener;
    private String mUrl;
    private long mStartTime;
    private long mCostTime;
    private Map<String, List<String>> mHeaders;
    private UCacheResponse mResponse;
    private int mTimeOutMs = 15000;

    public DataPrefetchTask(String url, ITaskListener listener) {
        this.mUrl = url;
        this.mListener = listener;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass())
            return false;

        DataPrefetchTask task = (DataPrefetchTask) other;
        return StringUtils2.isEqual(mUrl, task.getUrl());
    }

    public long getCostTime() {
        return mCostTime;
    }

    public UCacheResponse getResponse() {
        return mResponse;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Headers must arrive before onHttpFinish; if none do, the finished response gets null
     * headers.
     */
    public void onHeadersReceived(int responseCode, Map<String, List<String>> map) {
        this.mHeaders = map;
    }

    @Override
    public void onHttpFinish(UCacheResponse response) {
        response.responseHeaders = parseSimpleHeaders(this.mHeaders);
        this.mResponse = response;
        // Elapsed milliseconds from start; the request manager divides this by 1000 for seconds.
        mCostTime = System.currentTimeMillis() - mStartTime;
        if (mListener != null) {
            mListener.onTaskFinish(this);
        }
    }

    @Override
    public void onHttpResponseProgress(int progressBytes) {

    }

    @Override
    public void onHttpStart() {

    }

    public void onHttpUploadProgress(int uploadProgressBytes) {

    }

    /**
     * Keeps only the first value of each header and skips empty lists, mapping a null name to "_".
     * For example, {"Set-Cookie": ["a","b"], null: ["HTTP/1.1 200 OK"]} becomes {"Set-Cookie":
     * "a", "_": "HTTP/1.1 200 OK"}.
     */
    public Map<String, String> parseSimpleHeaders(Map<String, List<String>> headers) {
        if (headers == null) {
            return null;
        }
        Map<String, String> simpleHeaders = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getValue().size() > 0) {
                simpleHeaders.put(entry.getKey() == null ? "_" : entry.getKey(), entry.getValue().get(0));
            }
        }
        return simpleHeaders;
    }

    public void start() {
        UCacheRequest request = new UCacheRequest();
        request.url = mUrl;
        mStartTime = System.currentTimeMillis();
        BundleManagerHolder.getBundleCallback().sendRequest(request, this);
    }

    interface ITaskListener {
        void onTaskFinish(DataPrefetchTask task);
    }
}
