/*
 * Handles a tap on the publish button. It hides the keyboard after 50 ms and classifies the
 * resource card as cloud drive, novel or link share for statistics. When online and not already
 * publishing, it logs the click, copies title, content, topic tags and selected images into the
 * shared publish data, sets the publishing flag and starts either the upload helper or a
 * text-image generator; both report to the window's publish finish listener. Offline, it shows a
 * toast and logs a failed result unless a publish is already running.
 */
package com.bririlin.publish.business;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bririlin.publish.business.handle.QKPublishUploadHandleHelper;
import com.bririlin.publish.business.protocol.QKContentGenerateImageTools;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.NetworkUtil;

import app.publish.model.PublishTopicData;
import app.publish.model.PublishTopicLocalEditTag;

import stat.PlanetStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class QKPublishWindow$17 implements View.OnClickListener {
    final QKPublishWindow this$0;

    QKPublishWindow$17(QKPublishWindow this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // Only the keyboard hiding is delayed; the rest of this handler runs at once.
        QKPublishWindow.getUiHandler(this.this$0).postDelayed(new Runnable() {
            @Override
            public void run() {
                QKPublishWindow.hideSoftKeyboard(QKPublishWindow$17.this.this$0);
            }
        }, 50);
        boolean isCloudDriveType = false;
        boolean isBrilaVioType = false;
        boolean isLinkType = false;
        // Cloud drive needs a non-empty shareId and a type of clouddrive or cloud_drive.
        if (!(TextUtils.isEmpty(QKPublishWindow.getPublishData(this.this$0).resourceCard.shareId) || TextUtils.isEmpty(QKPublishWindow.getPublishData(this.this$0).resourceCard.type) || (!QKPublishWindow.getPublishData(this.this$0).resourceCard.type.equals("clouddrive") && !QKPublishWindow.getPublishData(this.this$0).resourceCard.type.equals("cloud_drive")))) {
            isCloudDriveType = true;
        }
        // Novel needs type novel and a non-empty novelInfo.novelId; novelInfo is read only once
        // the type is known to be novel, because the checks short-circuit.
        if (!(TextUtils.isEmpty(QKPublishWindow.getPublishData(this.this$0).resourceCard.shareId) || TextUtils.isEmpty(QKPublishWindow.getPublishData(this.this$0).resourceCard.type) || !QKPublishWindow.getPublishData(this.this$0).resourceCard.type.equals("novel") || TextUtils.isEmpty(QKPublishWindow.getPublishData(this.this$0).resourceCard.novelInfo.novelId))) {
            isBrilaVioType = true;
        }
        // A link share is any share with a shareId and linkUrl that is neither novel nor cloud
        // drive; resourceCard.type may be null here, so equals is called on the literal.
        if (!isBrilaVioType && !"clouddrive".equals(QKPublishWindow.getPublishData(this.this$0).resourceCard.type) && !"cloud_drive".equals(QKPublishWindow.getPublishData(this.this$0).resourceCard.type) && !TextUtils.isEmpty(QKPublishWindow.getPublishData(this.this$0).resourceCard.shareId) && !TextUtils.isEmpty(QKPublishWindow.getPublishData(this.this$0).resourceCard.linkUrl)) {
            isLinkType = true;
        }
        if (NetworkUtil.isNetworkConnected()) {
            // The toast comes before the isPublishing check, so a tap during a running publish
            // still shows it but starts nothing.
            Toast.makeText(this.this$0.getContext(), "\u5f00\u59cb\u53d1\u5e03\uff0c\u8bf7\u7a0d\u7b49...", 0).show();
            if (!QKPublishWindow.isPublishing(this.this$0)) {
                boolean isImage = QKPublishWindow.hasImage(this.this$0);
                boolean isTitle = QKPublishWindow.hasTitle(this.this$0);
                boolean isContent = QKPublishWindow.hasContent(this.this$0);
                boolean isVote = QKPublishWindow.hasVote(this.this$0);
                int pageId = PlanetStats.pageId;
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("is_image", isImage ? "1" : "0");
                paramsMap.put("is_title", isTitle ? "1" : "0");
                paramsMap.put("is_content", isContent ? "1" : "0");
                paramsMap.put("is_vote", isVote ? "1" : "0");
                paramsMap.put("is_clouddrive", isCloudDriveType ? "1" : "0");
                paramsMap.put("is_copyright_novel", isBrilaVioType ? "1" : "0");
                // is_web_novel is the inverse of isBrilaVioType, so exactly one of it and
                // is_copyright_novel is "1".
                paramsMap.put("is_web_novel", !isBrilaVioType ? "1" : "0");
                // The ternary is inverted but still yields 1 exactly when isLinkType is true.
                paramsMap.put("is_link_sharing", !isLinkType ? "0" : "1");
                StatAgent.onEvent(2101, PlanetStats.buildClickStat("publish_page_publish_btn_click", "publish_btn", "click", paramsMap));
                // Title and content are copied from the edits into the shared publish data, which
                // both publish paths receive.
                QKPublishWindow.getPublishData(this.this$0).title = QKPublishWindow.getTitleEditText(this.this$0).getText().toString();
                QKPublishWindow.getPublishData(this.this$0).content = QKPublishWindow.getContentEditText(this.this$0).getText().toString();
                PublishTopicData data = QKPublishWindow.getPublishData(this.this$0);
                // editTags is cleared and refilled in place with the edit's current topics, so the
                // same list object is kept.
                List<PublishTopicLocalEditTag> topicList = QKPublishWindow.getContentEditText(this.this$0).getTopicList();
                ((ArrayList) data.editTags).clear();
                ((ArrayList) data.editTags).addAll(topicList);
                QKPublishWindow.getPublishData(this.this$0).pendingUploads = QKPublishWindow.getImageSelectView(this.this$0).getSelectedImages();
                // Set before either path starts, which stops later taps from starting a second
                // publish.
                QKPublishWindow.setPublishing(this.this$0, true);
                // Parsed as (no content and no title) or has image. Posts with images, or with
                // neither title nor content, go to the upload helper. A text-only post with a
                // title or content, for example title Hi and no images, goes to createTextImage
                // below.
                if (!QKPublishWindow.hasContent(this.this$0) && !QKPublishWindow.hasTitle(this.this$0) || QKPublishWindow.hasImage(this.this$0)) {
                    QKPublishUploadHandleHelper.getInstance().start(QKPublishWindow.getPublishData(this.this$0), QKPublishWindow.getPublishFinishListener(this.this$0));
                    return;
                }
                String content = QKPublishWindow.getContentEditText(this.this$0).getText().toString();
                if (!(QKPublishWindow.getPublishData(this.this$0).editTags == null || ((ArrayList) QKPublishWindow.getPublishData(this.this$0).editTags).isEmpty() || TextUtils.isEmpty(content))) {
                    // topic tags are removed literally from the text used for the generated image
                    for (PublishTopicLocalEditTag tag : (ArrayList<PublishTopicLocalEditTag>) (ArrayList) QKPublishWindow.getPublishData(this.this$0).editTags) {
                        // Example: content Hello #Cats# there with displayText #Cats# becomes
                        // Hello  there, with both spaces kept.
                        content = content.replace(tag.displayText, "");
                    }
                }
                QKContentGenerateImageTools.getInstance().createTextImage(this.this$0.getContext(), QKPublishWindow.getPublishData(this.this$0), QKPublishWindow.getTitleEditText(this.this$0).getText().toString(), content, QKPublishWindow.getPublishFinishListener(this.this$0));
            }
            return;
        }
        // Offline with a publish already running, nothing is shown or logged.
        if (QKPublishWindow.isPublishing(this.this$0)) {
            return;
        }
        Toast.makeText(this.this$0.getContext(), "\u53d1\u5e03\u5931\u8d25\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc", 0).show();
        // The failure stat carries the same three resource flags as the click stat.
        PlanetStats.statPublishResult(false, QKPublishWindow.hasImage(this.this$0), QKPublishWindow.hasTitle(this.this$0), QKPublishWindow.hasContent(this.this$0), QKPublishWindow.hasVote(this.this$0), isCloudDriveType, isBrilaVioType, isLinkType);
    }
}
