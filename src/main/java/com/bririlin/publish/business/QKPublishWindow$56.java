/*
 * Callback that fills the publish window from a fetched note. On success it reads the response
 * data into the shared publish info (title, content, planet, resource card, images and vote) on
 * the calling thread. It then posts one runnable to the UI thread that pushes those values into
 * the image selector, edit fields and cards, and updates the publish button 200 ms later. A
 * failure response is ignored. Any exception during parsing is swallowed, leaving the fields
 * assigned before it in place and skipping the UI step.
 */
package com.bririlin.publish.business;

import android.text.TextUtils;

import com.bririlin.publish.business.request.QKPublishHttpResponse;
import com.uc.platform.base.util.ThreadUtils;
import com.evvevel.interact.framework.utils.EvveVelIOUtils;

import app.publish.model.ImageInfo2;
import app.publish.model.PendingUpload;
import app.publish.model.PublishTopicData;
import app.publish.model.VoteInfo;

import html.HtmlUtils;

import publish.PublishError;
import publish.PublishResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class QKPublishWindow$56 implements PublishResponseCallback {
    final QKPublishWindow window;

    QKPublishWindow$56(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onFailure(PublishError error) {
    }

    @Override
    public void onSuccess(QKPublishHttpResponse response) {
        try {
            String body = EvveVelIOUtils.readStreamAsStringUTF8(response.getInputStream());
            final ArrayList<PendingUpload> pendingImages = new ArrayList<>();
            JSONObject data = new JSONObject(body).optJSONObject("data");
            // A missing data object throws on this first access, so nothing is copied and the UI
            // is not updated.
            QKPublishWindow.getPublishInfo(this.window).title = data.optString("title");
            QKPublishWindow.getPublishInfo(this.window).noteId = QKPublishWindow.getNoteId(this.window);
            // The note id comes from the window, not the response, and the info is marked
            // initialized before the content is read.
            QKPublishWindow.getPublishInfo(this.window).initialized = true;
            // Line breaks are escaped before decoding and restored afterwards; runs of blank lines get one more
            String content = data.optString("content").replace("<br/>", "\\n").replace("\n", "\\n");
            if (!TextUtils.isEmpty(content)) {
                // Example: content "a<br/><br/>b" becomes "a\n\nb" after decoding, then "a\n\n\nb"
                // because the two-newline run gains one. An empty content string leaves the
                // previous content untouched.
                QKPublishWindow.getPublishInfo(this.window).content = HtmlUtils.decode(content).replace("\\n", "\n").replaceAll("(\n{2,})", "$1\n");
            }
            JSONObject planetObj = data.optJSONObject("planet");
            if (planetObj != null) {
                // Planet fields are written onto the existing planet info; the follow avatars are
                // read from the top-level data object and appended to the current list.
                QKPublishWindow.getPublishInfo(this.window).planetInfo.planetId = planetObj.optString("planet_id");
                QKPublishWindow.getPublishInfo(this.window).planetInfo.title = planetObj.optString("title");
                QKPublishWindow.getPublishInfo(this.window).planetInfo.avatar = planetObj.optString("avatar");
                QKPublishWindow.getPublishInfo(this.window).planetInfo.heat = planetObj.optLong("heat");
                JSONArray avatars = data.optJSONArray("recent_follow_avatars");
                if (avatars != null && avatars.length() > 0) {
                    for (int i2 = 0; i2 < avatars.length(); i2++) {
                        QKPublishWindow.getPublishInfo(this.window).planetInfo.recentFollowAvatars.add(avatars.optString(i2));
                    }
                }
            }
            JSONObject cardObj = data.optJSONObject("resource_card");
            if (cardObj != null) {
                QKPublishWindow.getPublishInfo(this.window).resourceCard.type = cardObj.optString("type");
                QKPublishWindow.getPublishInfo(this.window).resourceCard.title = cardObj.optString("title");
                QKPublishWindow.getPublishInfo(this.window).resourceCard.subTitle = cardObj.optString("sub_title");
                QKPublishWindow.getPublishInfo(this.window).resourceCard.link = cardObj.optString("link");
                QKPublishWindow.getPublishInfo(this.window).resourceCard.extra = cardObj.optJSONObject("extra");
                // A card image replaces the existing image with a new ImageInfo2; without one, the
                // existing image is kept.
                JSONObject cardImage = cardObj.optJSONObject("image");
                if (cardImage != null) {
                    QKPublishWindow.getPublishInfo(this.window).resourceCard.image = new ImageInfo2();
                    QKPublishWindow.getPublishInfo(this.window).resourceCard.image.url = cardImage.optString("url");
                    QKPublishWindow.getPublishInfo(this.window).resourceCard.image.width = cardImage.optInt("width");
                    QKPublishWindow.getPublishInfo(this.window).resourceCard.image.height = cardImage.optInt("height");
                }
            }
            JSONArray images = data.optJSONArray("images");
            if (images != null) {
                for (int i3 = 0; i3 < images.length(); i3++) {
                    // Each entry must be a JSON object; anything else throws and abandons the rest
                    // of the load.
                    JSONObject imageObj = (JSONObject) images.opt(i3);
                    ImageInfo2 imageInfo2 = new ImageInfo2();
                        imageInfo2.objectKey = imageObj.optString("object_key");
                        imageInfo2.url = imageObj.optString("url");
                        imageInfo2.md5 = imageObj.optString("md5");
                        imageInfo2.format = imageObj.optString("format");
                        imageInfo2.size = imageObj.optLong("size");
                        imageInfo2.width = imageObj.optInt("width");
                        imageInfo2.height = imageObj.optInt("height");
                        // index records the position in the response array; for example, the third
                        // image gets 2.
                        imageInfo2.index = i3;
                        PublishTopicData publishTopicData = QKPublishWindow.getPublishInfo(this.window);
                        // The append holds the publish info's own monitor, so it is serialized
                        // with any other code that synchronizes on that object.
                        synchronized (publishTopicData) {
                            publishTopicData.images.add(imageInfo2);
                        }
                        // Each image also yields a PendingUpload that holds only its remote url;
                        // the UI step hands these to the image selector in the same order.
                        PendingUpload pendingImage = new PendingUpload();
                        pendingImage.remoteUrl = imageInfo2.url;
                        pendingImages.add(pendingImage);
                }
            }
                // Only the vote title and option texts are kept; options are appended to the
                // current vote through addOption.
                JSONObject voteObj = data.optJSONObject("vote");
                if (voteObj != null) {
                    voteObj.optString("vote_id");
                    QKPublishWindow.getPublishInfo(this.window).voteInfo.title = voteObj.optString("title");
                    voteObj.optLong("participant_count");
                    JSONArray options = voteObj.optJSONArray("options");
                            if (options != null) {
                                for (int i4 = 0; i4 < options.length(); i4++) {
                                    JSONObject optionObj = (JSONObject) options.opt(i4);
                                    VoteInfo.VoteOption voteOption = new VoteInfo.VoteOption();
                                    voteOption.text = optionObj.optString("option_text");
                                    optionObj.optLong("total_vote_count");
                                    optionObj.optInt("user_voted");
                                    optionObj.optString("option_id");
                                    QKPublishWindow.getPublishInfo(this.window).voteInfo.addOption(voteOption);
                                }
                            }
                }

            // All view updates run on the UI thread after parsing finishes. Title and content are
            // set only when non-empty, so blank values leave the edit fields as they are.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QKPublishWindow.getImageSelector(window).setImages(pendingImages);
                    if (!TextUtils.isEmpty(QKPublishWindow.getPublishInfo(window).title)) {
                        QKPublishWindow.getTitleEdit(window).setText(QKPublishWindow.getPublishInfo(window).title);
                    }
                    if (!TextUtils.isEmpty(QKPublishWindow.getPublishInfo(window).content)) {
                        QKPublishWindow.getTopicEdit(window).setText(QKPublishWindow.getPublishInfo(window).content);
                    }
                    window.refreshPlanetInfo();
                    QKPublishWindow.refreshShareCard(window);
                    QKPublishWindow.refreshVoteCard(window);
                    QKPublishWindow.getMainHandler(window).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            window.updatePublishButton();
                        }
                    }, 200L);
                }
            });
        } catch (Exception e) {
        }
    }
}
