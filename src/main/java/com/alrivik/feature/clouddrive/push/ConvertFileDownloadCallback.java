/*
 * Request callback for the download-URL lookup of a converted file. A reply with code 0 and a
 * non-empty download_url has its file ids fetched from that URL. If any ids come back, they go to
 * fetchUnarchiveFiles together with fid. Every other outcome, including HTTP errors, missing data
 * and parse exceptions, ends in retryTask with the same fileName and fid.
 */
package com.alrivik.feature.clouddrive.push;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ConvertFileDownloadCallback extends RequestCallback {

    final DownloadTaskManager handler;

    final String fid;

    final String fileName;

    ConvertFileDownloadCallback(DownloadTaskManager taskHandler, String convertFid, String convertFileName) {
        handler = taskHandler;
        fid = convertFid;
        fileName = convertFileName;
    }

    @Override
    protected void onError(int statusCode, String content) {
        DownloadTaskManager.retryTask(handler, fileName, fid);
    }

    @Override
    protected void onSuccess(String content) {
        String pdfFid = fid;
        DownloadTaskManager taskHandler = handler;
        try {
            // 解析返回的json
            JSONObject jsonObject = new JSONObject(content);
            int code = jsonObject.optInt("code", -1);
            if (code == 0) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // A missing "data" object makes this line throw. The catch below absorbs that, and
                // control falls through to the retry.
                String downloadUrl = dataObject.optString("download_url");
                if (!TextUtils.isEmpty(downloadUrl)) {
                    JSONArray array = DownloadTaskManager.fetchFileIds(taskHandler, downloadUrl);
                    if (array.length() > 0) {
                        DownloadTaskManager.fetchUnarchiveFiles(taskHandler, array, pdfFid);
                        // Returning here is the only way to skip the retry at the end.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            //do nothing
        }
        DownloadTaskManager.retryTask(handler, fileName, fid);
    }
}
