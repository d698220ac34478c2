/*
 * Shows a single centered line of text, and that text view is the whole bubble. The text comes
 * from the "message" key of a JSON config or from the title of a text model, and refreshTheme sets
 * its color.
 */
package com.alrivik.ui.bubble.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.bubble.BubbleItem;
import bubbleapi.BubbleDelegate;
import app.context2.Logger2;
import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONObject;

public class PlainTextBubble extends BubbleContent {

    private TextView messageView;


    public PlainTextBubble(Context context, BubbleDelegate delegate) {
        super(context, delegate);
        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        refreshTheme();
    }

    @Override
    protected void bindConfig(BubbleItem.JsonBubbleData data) {
        // An empty config leaves the current text unchanged.
        if (TextUtils.isEmpty(data.getJson())) return;
        try {
            JSONObject jsonObject = new JSONObject(data.getJson());
            String message = jsonObject.optString("message");
            // A missing or empty "message" key leaves the current text in place rather than
            // blanking it.
            if (TextUtils.isEmpty(message)) return;
            messageView.setText(message);
        } catch (Exception e) {
            Logger2.error("bind data error", e);
        }
    }

    @Override
    protected void bindModel(BubbleItem.BubbleContent content) {
        // Throws ClassCastException if the content is not the TextBubbleData type that
        // getModelClass declares.
        BubbleItem.TextBubbleData textBubbleData = (BubbleItem.TextBubbleData) content;
        messageView.setText(textBubbleData.getTitle());
    }

    @Override
    protected Class<BubbleItem.TextBubbleData> getModelClass() {
        return BubbleItem.TextBubbleData.class;
    }

    @Override
    public View getView() {
        return messageView;
    }

    @Override
    public void refreshTheme() {
        messageView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
    }
}
