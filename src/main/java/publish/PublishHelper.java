/*
 * Helpers for publishing a note: image uploads are confirmed with the server and recorded on the
 * topic, then the assembled note is posted. uploadImage reads the local file's dimensions, key and
 * format, posts the uploaded object key to the upload-finish endpoint, and on a parsed reply
 * appends an ImageInfo2 to the PublishTopicData before calling the next listener. publishNote
 * serializes the topic, including every recorded image, an optional resource card and an optional
 * vote, and posts it to the publish or edit endpoint. Both report any failure as onFinish(false,
 * "").
 */
package publish;

import app.publish.model.ImageInfo2;
import app.publish.model.PublishTopicData;
import app.publish.model.VoteInfo;
import app.oss.upload.OssUploadResult;
import app.task.callback.OnFinishListener;
import app.task.callback.OnNextListener;
import app.util5.Md5Utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bririlin.publish.business.request.PublishRequestManager;
import com.bririlin.publish.business.request.QKPublishHttpResponse;
import com.evvevel.interact.framework.utils.EvveVelIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishHelper {

    /**
     * Compares the first bytes against the JPEG, PNG, GIF and BMP signatures in that order. Bytes
     * a short file does not supply stay zero, so an empty file matches nothing and yields
     * "Unknown"; a file that cannot be opened or read yields an empty string instead.
     */
    public static String detectImageType(String file) {
        try (InputStream is = new FileInputStream(file)) {
            byte[] a = new byte[8];
            is.read(a);
            boolean jpeg = a[0] == (byte) 0xFF && a[1] == (byte) 0xD8;
            if (jpeg) {
                return "JPEG";
            }
            boolean png = (a[0] == (byte) 0x89 && a[1] == 0x50 && a[2] == 0x4E && a[3] == 0x47);
            if (png) {
                return "PNG";
            }
            boolean gif = (a[0] == 'G' && a[1] == 'I' && a[2] == 'F' && a[3] == '8');
            if (gif) {
                return "GIF";
            }
            boolean bmp = a[0] == 'B' && a[1] == 'M';
            if (bmp) {
                return "BMP";
            }
            return "Unknown";

        } catch (IOException e) {

        }
        return "";
    }

    /**
     * Prefers the hex MD5 of the file contents. If hashing throws or gives an empty result, it
     * hashes a random UUID plus the current time and path, so the key is unique per call rather
     * than tied to the contents; two calls on the same unreadable file give different keys.
     */
    public static String resolveFileKey(String file) {
        String md5 = "";
        try {
            md5 = Md5Utils.fileMd5Hex(new File(file));
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(md5)) {
            md5 = Md5Utils.stringMd5Hex(UUID.randomUUID().toString() + System.currentTimeMillis() + file);
        }
        return md5;
    }

    public static void uploadImage(OssUploadResult result, PublishTopicData topicData, OnNextListener nextListener, OnFinishListener finishListener) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; for an
        // undecodable file they are set to -1, and those values go into the ImageInfo2.
        options.inJustDecodeBounds = true;
        String file = result.getFileId();
        BitmapFactory.decodeFile(file, options);
        String md5;
        // An MD5 reported by the upload result wins; only when it is empty is the file hashed
        // locally.
        if (TextUtils.isEmpty(result.getContentMd5())) {
            md5 = resolveFileKey(file);
        } else {
            md5 = result.getContentMd5();
        }
        String format = detectImageType(file);
        File file2 = new File(file);
        // File.length is 0 for a missing file.
        long size = file2.length();
        JSONObject requestJson = new JSONObject();
        String object_id = result.getObjectKey();
        try {
            requestJson.put("object_key", object_id);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The request carries only the object key; width, height, md5, format and size are
        // captured here and added to the record on success.
        PublishRequestManager.getInstance().requestPost("/1/file/upload/finish", requestJson, new PublishResponseCallback() {
            @Override
            public void onSuccess(QKPublishHttpResponse response) {
                try {
                    String resultString = EvveVelIOUtils.readStreamAsStringUTF8(response.getInputStream());
                    // A reply without a data object makes jsonObject null; the resulting exception
                    // is caught below and reported as a failed finish.
                    JSONObject jsonObject = new JSONObject(resultString).optJSONObject("data");
                    ImageInfo2 imageInfo = new ImageInfo2();
                    jsonObject.optString("image_id");
                    String url = jsonObject.optString("url");
                    imageInfo.objectKey = object_id;
                    imageInfo.url = url;
                    imageInfo.width = options.outWidth;
                    imageInfo.height = options.outHeight;
                    imageInfo.md5 = md5;
                    imageInfo.format = format;
                    imageInfo.size = size;
                    // Recording comes before next(); when parsing fails, next() is never called
                    // and finishListener gets false instead.
                    topicData.addTopicItem(imageInfo);
                    if (nextListener != null) {
                        nextListener.next();
                    }
                } catch (Exception e) {
                    if (finishListener != null) {
                        finishListener.onFinish(false, "");
                    }
                }
            }

            @Override
            public void onFailure(PublishError error) {
                if (finishListener != null) {
                    finishListener.onFinish(false, "");
                }
            }
        });
    }

    public static void publishNote(PublishTopicData publishTopic, OnFinishListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("note_id", publishTopic.noteId);
            jsonObject.put("planet_id", publishTopic.planetInfo.planetId);
            jsonObject.put("quoted_note_id", "");
            jsonObject.put("title", publishTopic.title);
            jsonObject.put("content", publishTopic.content);
            JSONArray images = new JSONArray();
            ArrayList<ImageInfo2> topicImages;
            synchronized (publishTopic) {
                topicImages = publishTopic.imageInfos;
            }
            // The images key is sent only when at least one image exists; null entries are
            // skipped.
            if (!topicImages.isEmpty()) {
                for (int i = 0; i < topicImages.size(); ++i) {
                    JSONObject imageJson = new JSONObject();
                    ImageInfo2 image = topicImages.get(i);
                    if (image != null) {
                        imageJson.put("object_key", image.objectKey);
                        imageJson.put("url", image.url);
                        imageJson.put("md5", image.md5);
                        imageJson.put("format", image.format);
                        imageJson.put("size", image.size);
                        imageJson.put("width", image.width);
                        imageJson.put("height", image.height);
                        imageJson.put("is_generated", image.isGenerated);
                        images.put(imageJson);
                    }
                }
                jsonObject.put("images", images);
            }
            JSONObject card = new JSONObject();
            // The resource card is sent only when it has a title; width and height only when
            // positive, e.g. a 0-height image sends url and width alone.
            if (!TextUtils.isEmpty(publishTopic.resourceCard.title)) {
                card.put("type", publishTopic.resourceCard.type);
                if (publishTopic.resourceCard.image != null) {
                    JSONObject image2 = new JSONObject();
                    if (publishTopic.resourceCard.image.width > 0) {
                        image2.put("width", publishTopic.resourceCard.image.width);
                    }

                    if (publishTopic.resourceCard.image.height > 0) {
                        image2.put("height", publishTopic.resourceCard.image.height);
                    }

                    image2.put("url", publishTopic.resourceCard.image.url);
                    card.put("image", image2);
                }
                card.put("link", publishTopic.resourceCard.link);
                card.put("title", publishTopic.resourceCard.title);
                card.put("sub_title", publishTopic.resourceCard.subTitle);
                card.put("extra", publishTopic.resourceCard.extra);
                jsonObject.put("resource_card", card);
            }

            // A vote needs a title and at least one option. Ranks are list indices, so a null
            // option leaves a gap: options [a, null, b] send ranks 0 and 2.
            if (!TextUtils.isEmpty(publishTopic.voteInfo.title)
                    && publishTopic.voteInfo.options != null && !publishTopic.voteInfo.options.isEmpty()) {
                JSONObject voteJson = new JSONObject();
                voteJson.put("title", publishTopic.voteInfo.title);
                JSONArray choices = new JSONArray();
                for (int i = 0; i < publishTopic.voteInfo.options.size(); i++) {
                    JSONObject choice = new JSONObject();
                    VoteInfo.VoteOption voteOption2 = publishTopic.voteInfo.options.get(i);
                    if (voteOption2 != null) {
                        choice.put("rank", i);
                        choice.put("option_text", voteOption2.text);
                        choices.put(choice);
                    }
                }

                voteJson.put("options", choices);
                jsonObject.put("vote", voteJson);
            }
            String requestUrl = "/1/note/publish";
            // A topic marked initialized is edited in place instead of published anew.
            if (publishTopic.initialized) {
                requestUrl = "/1/note/edit";
            }
            PublishRequestManager.getInstance().requestPost(requestUrl,
                    jsonObject, new PublishResponseCallback() {
                        @Override
                        public void onSuccess(QKPublishHttpResponse response) {
                            // With no listener the reply is not read. Otherwise the note id comes
                            // from data.note_id and the outcome from the HTTP status, so a
                            // non-successful status still passes whatever note id parsed.
                            if (listener != null) {
                                try {
                                    String result = EvveVelIOUtils.readStreamAsStringUTF8(response.getInputStream());
                                    JSONObject jsonObject1 = new JSONObject(result);
                                    jsonObject1 = jsonObject1.optJSONObject("data");
                                    String note_id = jsonObject1.optString("note_id");
                                    listener.onFinish(response.isSuccessful(), note_id);
                                } catch (Exception e) {
                                    if (listener != null) {
                                        listener.onFinish(false, "");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(PublishError error) {
                            if (listener != null) {
                                listener.onFinish(false, "");
                            }
                        }
                    });
        } catch (Exception e) {
            if (listener != null) {
                listener.onFinish(false, "");
            }
        }
    }
}
