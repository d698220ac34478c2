/*
 * Uploads a post's local images one after another and hands on the results, through two separate
 * chains on one shared instance. start turns the topic content into HTML on a ThreadManager
 * thread, then walks task.pendingUploads with processNext. Each file goes to QKUploadHelper, and a
 * successful result goes to PublishHelper.uploadImage together with nextListener, which calls
 * processNext; when the list is empty, publishNote is called. uploadAll instead walks a caller's
 * list with uploadNext: ImageUploadCallback reports each finished upload to the server and adds an
 * ImageInfo2 to uploaded, and resultListener gets that list once the input is used up. task,
 * state, resultListener and uploaded are shared by all calls.
 */
package com.bririlin.publish.business.handle;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.task.callback.OnFinishListener;
import app.task.callback.OnNextListener;
import app.task.callback.OnResultListener;

import com.bririlin.publish.business.request.PublishRequestManager;
import com.bririlin.publish.business.request.QKPublishHttpResponse;
import com.bririlin.publish.framework.upload.QKUploadHelper;
import com.ucweb.common.util.thread.ThreadManager;
import com.evvevel.interact.framework.utils.EvveVelIOUtils;

import app.planet.format.TextFormatter;

import app.util5.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import callback.result.ResultListener;

import app.publish.model.ImageInfo2;
import app.publish.model.PendingUpload;
import app.publish.model.PublishTopicData;

import org.json.JSONObject;

import app.oss.upload.OssUploadResult;

import publish.PublishError;
import publish.PublishHelper;
import publish.PublishResponseCallback;

/**
 * 发布图片上传帮助类
 */
public class QKPublishUploadHandleHelper {

    /**
     * The topic the start chain publishes. It is set on the worker thread started by start, and
     * read by processNext and by the upload listener.
     */
    private PublishTopicData task;
    /**
     * Receives the final outcome of the start chain. Every failure here reports false with an
     * empty message.
     */
    private OnFinishListener state;
    /**
     * Set by uploadAll; uploadNext calls it once its list is empty.
     */
    OnResultListener resultListener;
    /**
     * Listener for uploads started by processNext. A success is passed to
     * PublishHelper.uploadImage with nextListener; a failed result, or an exception from
     * uploadImage, ends the chain with onFinish(false, "").
     */
    private ResultListener uploadResultListener = new ResultListener() {
        @Override
        public void onResult(OssUploadResult result) {
            if (result.isSuccess()) {
                try {
                    PublishHelper.uploadImage(result, task, nextListener, state);
                } catch (Exception e) {
                    if (state != null) {
                        state.onFinish(false, "");
                    }

                }
            } else if (state != null) {
                state.onFinish(false, "");
            }
        }
    };
    private OnNextListener nextListener = new OnNextListener() {
        @Override
        public void next() {
            processNext();
        }
    };

    private QKPublishUploadHandleHelper() {
    }

    /**
     * 处理下一个上传任务
     */
    private void processNext() {
        boolean empty;
        synchronized (task) {
            empty = task.pendingUploads.isEmpty();
        }
        // With nothing left to upload, the post itself is published and the chain ends.
        if (empty) {
            PublishHelper.publishNote(task, state);
            return;
        }
        // Items are taken from the front, so uploads follow list order. Each item is removed
        // before it is handled, so a failed item is not retried.
        PendingUpload pendingUpload = task.pendingUploads.remove(0);
        //1.任务为空
        if (pendingUpload == null) {
            processNext();
            return;
        }
        String path = pendingUpload.localPath;
        //2.有些条目没有文件没有url
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(pendingUpload.remoteUrl)) {
            processNext();
            return;
        }
        //3.已经上传过了
        if (!TextUtils.isEmpty(pendingUpload.remoteUrl)) {
            // An item that already has a remote URL is not uploaded again. Every image in
            // task.images with the same URL is added as a topic item instead.
            for (ImageInfo2 imageInfo : task.images) {
                if (!TextUtils.isEmpty(imageInfo.url) && imageInfo.url.equals(pendingUpload.remoteUrl)) {
                    task.addTopicItem(imageInfo);
                }
            }
            processNext();
            return;
        }
        //4.上传
        QKUploadHelper.upload(path, false, uploadResultListener, null);
    }

    /**
     * The JVM initialises this holder on the first getInstance call, which creates the single
     * instance lazily.
     */
    private static class InstanceHolder {
        private static final QKPublishUploadHandleHelper INSTANCE = new QKPublishUploadHandleHelper();

        static QKPublishUploadHandleHelper get() {
            return INSTANCE;
        }
    }

    public static QKPublishUploadHandleHelper getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Handles one finished upload of the uploadAll chain. Every outcome calls uploadNext, so the
     * chain goes on even when one image fails.
     */
    public class ImageUploadCallback implements ResultListener {

        @Override
        public void onResult(OssUploadResult result) {
            if (result.isSuccess()) {
                // The payload is the remaining list that uploadNext passed to
                // QKUploadHelper.upload, so each branch passes it back to continue the chain.
                List<PendingUpload> uploadList = (List<PendingUpload>) result.getPayload();
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes only the image bounds into options; no pixel data is loaded.
                    options.inJustDecodeBounds = true;
                    String filePath = result.getFileId();
                    BitmapFactory.decodeFile(filePath, options);
                    String fileId;
                    // The id comes from the result's MD5 if present, else the file's MD5, else an
                    // MD5 of a random UUID, the current time and the path, so a failed file hash
                    // still yields an id.
                    if (TextUtils.isEmpty(result.getContentMd5())) {
                        String contentMd5 = "";
                        try {
                            contentMd5 = Md5Utils.fileMd5Hex(new File(filePath));
                        } catch (Exception ignored) {
                        }
                        if (TextUtils.isEmpty(contentMd5)) {
                            contentMd5 = Md5Utils.stringMd5Hex("" + UUID.randomUUID() + System.currentTimeMillis() + filePath);
                        }
                        fileId = contentMd5;
                    } else {
                        fileId = result.getContentMd5();
                    }

                    final String fileId2 = fileId;

                    final BitmapFactory.Options options2 = options;

                    String imageType = detectImageType(filePath);
                    File file = new File(filePath);

                    long size = file.length();
                    JSONObject json = new JSONObject();
                    String objectKey = result.getObjectKey();
                    // Only the object key is sent to the finish endpoint; the image url is read
                    // back from the response's data object.
                    json.put("object_key", objectKey);

                    PublishRequestManager.getInstance().requestPost("/1/file/upload/finish", json, new PublishResponseCallback() {
                        @Override
                        public void onSuccess(QKPublishHttpResponse response) {
                            List<PendingUpload> uploadList2 = uploadList;
                            // A response that fails to parse adds nothing to uploaded, but the
                            // finally block still moves on to the next item.
                            try {
                                String content = EvveVelIOUtils.readStreamAsStringUTF8(response.getInputStream());
                                JSONObject jo = new JSONObject(content);
                                JSONObject data = jo.optJSONObject("data");
                                ImageInfo2 imageInfo = new ImageInfo2();
                                String image_id = data.optString("image_id");
                                String url = data.optString("url");
                                imageInfo.url = url;
                                imageInfo.objectKey = objectKey;
                                imageInfo.width = options2.outWidth;
                                imageInfo.height = options2.outHeight;
                                imageInfo.fileId = fileId2;
                                imageInfo.imageType = imageType;
                                imageInfo.size = size;
                                imageInfo.localPath = filePath;
                                uploaded.add(imageInfo);
                            } catch (Exception ignored) {
                            } finally {
                                //执行下一轮
                                uploadNext(uploadList2);
                            }
                        }

                        @Override
                        public void onFailure(PublishError error) {
                            //失败了执行下一轮
                            uploadNext(uploadList);
                        }
                    });
                } catch (Exception e) {
                    //失败了执行下一轮
                    uploadNext(uploadList);
                }
            } else {
                // A failed upload adds nothing to uploaded and goes straight to the next item.
                uploadNext((List<PendingUpload>) result.getPayload());
            }
        }
    }

    /**
     * Shared by every uploadAll run. It keeps no list of its own, because the remaining list
     * travels as the upload payload.
     */
    ImageUploadCallback imageUploadCallback = new ImageUploadCallback();
    /**
     * Results of the uploadAll chain. Nothing here clears them after a run, so entries from
     * earlier runs stay until clear3 or reset is called.
     */
    List<ImageInfo2> uploaded = new ArrayList<>();

    /**
     * Checks the first bytes against the signatures below. Bytes the file does not supply stay
     * zero: a one-byte file holding 0xFF leaves header[1] at 0, so it matches nothing and returns
     * "Unknown". An IOException returns an empty string.
     */
    public static String detectImageType(String filePath) {
        try (FileInputStream fis = new FileInputStream(filePath)) {
            byte[] header = new byte[8];
            fis.read(header);
            if (header[0] == (byte) 0xFF && header[1] == (byte) 0xD8) {
                return "JPEG";
            } else if (header[0] == (byte) 0x89 && header[1] == (byte) 0x50 && header[2] == (byte) 0x4E && header[3] == (byte) 0x47) {
                return "PNG";
            } else if (header[0] == (byte) 0x47 && header[1] == (byte) 0x49 && header[2] == (byte) 0x46 && header[3] == (byte) 0x38) {
                return "GIF";
            } else if (header[0] == (byte) 0x42 && header[1] == (byte) 0x4D) {
                return "BMP";
            } else {
                return "Unknown";
            }
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Call before uploadAll so that earlier results are not reported again.
     */
    public void clear3() {
        uploaded.clear();
    }

    /** Same as clear3. */
    public void reset() {
        clear3();
    }

    /**
     * Removes the first item and uploads it, passing the rest of the list as payload so that
     * ImageUploadCallback can continue. The caller's list is consumed in place; an empty list
     * reports uploaded.
     */
    public void uploadNext(List<PendingUpload> uploadList) {
        if (uploadList.isEmpty()) {
            resultListener.onResult(uploaded);
        } else {
            PendingUpload task = uploadList.remove(0);
            //上传
            QKUploadHelper.upload(task.localPath, false, imageUploadCallback, uploadList);
        }
    }


    /**
     * The finish listener is stored right away, but task is assigned and processing starts only
     * inside the runnable posted through ThreadManager.
     */
    public void start(PublishTopicData paramTask, OnFinishListener paramOnFinishListener) {
        this.state = paramOnFinishListener;
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                task = paramTask;
                // Topics are linked first and the result is converted to HTML, replacing
                // task.content before any upload begins.
                if (!TextUtils.isEmpty(task.content)) {
                    String source = task.content;
                    String htmlTopic = TextFormatter.linkifyTopics(task, source);
                    task.content = TextFormatter.toHtml(htmlTopic);
                }
                processNext();
            }
        });
    }

    /**
     * Returns after starting the first upload; the listener gets its results only after every item
     * has been tried.
     */
    public void uploadAll(List<PendingUpload> uploadList, OnResultListener paramResultListener) {
        this.resultListener = paramResultListener;
        uploadNext(uploadList);
    }
}
