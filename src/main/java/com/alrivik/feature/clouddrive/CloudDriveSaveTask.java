/*
 * Runnable that posts a behavior record, as JSON holding source, targets and extra, to the
 * cloud-drive report endpoint. The request blocks, so the task belongs on a background thread. Any
 * exception while building or sending it is caught and dropped.
 */
package com.alrivik.feature.clouddrive;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloudDriveSaveTask implements Runnable {
    public final JSONArray targets;
    public final String source;
    public final JSONObject extra;

    public CloudDriveSaveTask(JSONArray targets, String source, JSONObject extra, CloudDriveListener callback) {
        this.targets = targets;
        this.source = source;
        this.extra = extra;
    }

    @Override
    public final void run() {
        JSONArray targets = this.targets;
        String source = this.source;
        JSONObject extra = this.extra;
        try {
            String url = CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getBehaviorReportUrl());
            JSONObject data = new JSONObject();
            data.put("source", source);
            data.put("targets", targets);
            data.put("extra", extra);
            String jsonData = data.toString();

            // The body is the JSON text's bytes in the platform default charset, and the auth
            // headers are stamped with the current time in milliseconds.
            HttpRequest.Builder builder = Http.post(url, jsonData.getBytes());
            builder.contentType("application/json");
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            HttpResponse response = builder.execute();
            String json = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }
}
