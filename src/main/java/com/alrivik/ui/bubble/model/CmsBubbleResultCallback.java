/*
 * Turns the chosen CMS bubble entry into a BubbleController task and sends it as a SHOW_BUBBLE
 * message. A null entry sends nothing.
 */
package com.alrivik.ui.bubble.model;

import com.alrivik.perception.base.data.CustomExtra;
import com.alrivik.services.cms.CmsUtils;

import app.bubble.BubbleItem;
import message.EventDispatcher;
import message.MessageIds;

public final class CmsBubbleResultCallback implements CmsUtils.CmsCallback {
    public final CmsBubbleManager manager;

    public CmsBubbleResultCallback(CmsBubbleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(int code, Object data) {
        CmsBubbleData bubbleData = (CmsBubbleData) data;
        CmsBubbleManager manager = this.manager;

        if (bubbleData != null) {
            BubbleController.BubbleTask task = new BubbleController.BubbleTask();
            int style = bubbleData.getStyle();
            // The item takes its style, UI JSON and duration from the entry, and its listener
            // counts each show back into that same entry.
            BubbleItem item = new BubbleItem<>(style, new BubbleItem.JsonBubbleData());
            BubbleItem.JsonBubbleData content = (BubbleItem.JsonBubbleData) item.getContent();
            content.setJson(bubbleData.getUIData());
            item.setTimestamp(bubbleData.getDuration());
            item.setListener(new BubbleShowListener(manager, bubbleData));
            // The scene allows only the page_home page, which the controller's scene matcher
            // checks before the bubble is shown.
            CustomExtra.ShowScene showScene = new CustomExtra.ShowScene();
            showScene.addPage("page_home");
            task.setShowScene(showScene);
            task.setBubbleView(item);
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_BUBBLE, 0, 0, task);
        }
    }
}
