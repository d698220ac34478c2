/*
 * Runnable that copies a share-card JSON message into the publish data's resource card, then
 * either refreshes the share card or, for status 0, tears it down. Parse errors are swallowed, so
 * fields copied before a failure stay set. The status is read before the share object is touched,
 * so a message without "share" still sets the status. Whichever branch runs, the tool panel is
 * hidden at the end.
 */
package com.bririlin.publish.business;

import android.widget.LinearLayout;

import app.publish.model.ImageInfo2;
import app.publish.model.PublishTopicData;
import app.publish.model.ResourceCard;

import com.alrivik.util.DimenUtil;

import org.json.JSONObject;

/**
 * Applies a share card message to the publish info and refreshes or removes the share card.
 */
class QKPublishWindow$43 implements Runnable {
    final String json;
    final QKPublishWindow window;

    QKPublishWindow$43(QKPublishWindow window, String json) {
        this.window = window;
        this.json = json;
    }

    @Override
    public void run() {
        PublishTopicData publishInfo = QKPublishWindow.getPublishInfo(this.window);
        String json = this.json;
        try {
            JSONObject shareObj = new JSONObject(json).optJSONObject("share");
            publishInfo.resourceCard.status = new JSONObject(json).optInt("status");
            publishInfo.resourceCard.title = shareObj.optString("title");
            publishInfo.resourceCard.subTitle = shareObj.optString("sub_title");
            JSONObject imgObj = shareObj.optJSONObject("image");
            // With an image object, only the url is written onto the existing image; without one,
            // the image is replaced by an empty ImageInfo2.
            if (imgObj != null) {
                publishInfo.resourceCard.image.url = imgObj.optString("url");
            } else {
                publishInfo.resourceCard.image = new ImageInfo2();
            }
            publishInfo.resourceCard.extra = shareObj.optJSONObject("extra");
            shareObj.optString("desc");
            publishInfo.resourceCard.type = shareObj.optString("type");
            publishInfo.resourceCard.link = shareObj.optString("link");
        } catch (Exception e) {
        }

        if (QKPublishWindow.getPublishInfo(this.window).resourceCard.status == 0) {
            this.window.removeFromParent(QKPublishWindow.getShareCard(this.window));
            QKPublishWindow.getPublishInfo(this.window).resourceCard = new ResourceCard();
            // Besides detaching the view, the window's share card reference is cleared along with
            // the resource card data.
            QKPublishWindow.setShareCard(this.window, null);
            // If the vote card is still attached, it gets a 14dp top margin and the view scrolls
            // to the bottom.
            if (QKPublishWindow.getVoteCard(this.window) != null && QKPublishWindow.getVoteCard(this.window).getParent() != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) QKPublishWindow.getVoteCard(this.window).getLayoutParams();
                params.topMargin = DimenUtil.dpToPx(14.0f);
                QKPublishWindow.getVoteCard(this.window).setLayoutParams(params);
                QKPublishWindow.scrollToBottomStatic(this.window);
            }
        } else {
            QKPublishWindow.refreshShareCard(this.window);
        }
        QKPublishWindow.hideToolPanelStatic(this.window);
    }
}
