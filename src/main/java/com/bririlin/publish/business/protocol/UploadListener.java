/*
 * Turns a finished storage upload into a published note: dimensions, type, size and key are read
 * from the local file, the server is told the upload with this object key is finished, and the
 * reply's URL plus those values become an image item on the shared request before
 * PublishHelper.publishNote runs with the caller's callback.
 */
package com.bririlin.publish.business.protocol;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bririlin.publish.business.request.PublishRequestManager;
import com.bririlin.publish.business.request.QKPublishHttpResponse;
import com.evvevel.interact.framework.utils.EvveVelIOUtils;

import app.planet.format.TextFormatter;

import app.publish.model.ImageInfo2;

import org.json.JSONObject;

import publish.PublishError;
import publish.PublishHelper;
import publish.PublishResponseCallback;

import callback.result.ResultListener;

import app.oss.upload.OssUploadResult;

import java.io.File;

/**
 * Handles the cover upload result: it finishes the upload on the server, attaches the image to the
 * pending request and publishes it. A failed upload result is reported as a failure.
 */
class UploadListener implements ResultListener {

    /**
     * The per-call instance from createTextImage; its requestInfo and resultCallback are read only
     * once a result arrives.
     */
    final QKContentGenerateImageTools tools;

    UploadListener(QKContentGenerateImageTools tools) {
        this.tools = tools;
    }

    @Override
    public void onResult(OssUploadResult data) {
        if (data.isSuccess()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the header, filling outWidth and outHeight without allocating
                // pixels.
                options.inJustDecodeBounds = true;

                // The file id serves as a local path for the bounds, type and size reads below.
                final String imageId = data.getFileId();
                BitmapFactory.decodeFile(imageId, options);

                // Falls back to a key derived from the file when the upload result has no content
                // MD5.
                final String contentMD5 = TextUtils.isEmpty(data.getContentMd5()) ? PublishHelper.resolveFileKey(imageId) : data.getContentMd5();
                final String imageType = PublishHelper.detectImageType(imageId);
                File file = new File(imageId);
                final long fileSize = file.length();
                final BitmapFactory.Options options2 = options;

                JSONObject jsObj = new JSONObject();
                final String objectKey = data.getObjectKey();
                jsObj.put("object_key", objectKey);
                // The finish call is keyed by the storage object key; its reply supplies the image
                // URL.
                PublishRequestManager.getInstance().requestPost("/1/file/upload/finish", jsObj,
                        new PublishResponseCallback() {
                            @Override
                            public void onSuccess(QKPublishHttpResponse response) {
                                try {
                                    // A reply without a data object leaves json null, so the next
                                    // access throws and the catch below reports failure.
                                    JSONObject json = new JSONObject(EvveVelIOUtils.readStreamAsStringUTF8(response.getInputStream())).optJSONObject("data");
                                    ImageInfo2 imageInfo = new ImageInfo2();
                                    json.optString("image_id");
                                    imageInfo.url = json.optString("url");
                                    imageInfo.objectKey = objectKey;
                                    imageInfo.width = options2.outWidth;
                                    imageInfo.height = options2.outHeight;
                                    imageInfo.fileKey = contentMD5;
                                    imageInfo.imageType = imageType;
                                    imageInfo.fileSize = fileSize;
                                    imageInfo.uploaded = true;
                                    tools.requestInfo.addTopicItem(imageInfo);

                                    // Topic links and HTML conversion are applied only to
                                    // non-empty content, after the image is attached;
                                    // linkifyTopics also receives the whole request.
                                    if (!TextUtils.isEmpty(tools.requestInfo.content)) {
                                        tools.requestInfo.content = TextFormatter.linkifyTopics(tools.requestInfo, tools.requestInfo.content);
                                        tools.requestInfo.content = TextFormatter.toHtml(tools.requestInfo.content);
                                    }
                                    // On success the caller's callback is passed on, so
                                    // publishNote reports the final outcome.
                                    PublishHelper.publishNote(tools.requestInfo, tools.resultCallback);

                                } catch (Exception e) {
                                    if(tools.resultCallback != null) {
                                        tools.resultCallback.onFinish(false, "");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(PublishError error) {
                                if(tools.resultCallback != null) {
                                    tools.resultCallback.onFinish(false, "");
                                }
                            }
                        });
            } catch (Exception ee) {
                // Errors while reading the file or building the request body end the same way as a
                // failed upload: onFinish(false, "") if a callback is set.
                if(tools.resultCallback != null) {
                    tools.resultCallback.onFinish(false, "");
                }
            }
        } else if (tools.resultCallback != null) {
            tools.resultCallback.onFinish(false, "");
        }
    }
}
