/*
 * A text overlay that shows a running log of messages, newest at the top.
 */
package com.alrivik.feature.bandwidth.monitor;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class BandwidthMonitorView extends AppCompatTextView {

    /**
     * Reused between calls and reset to empty at the start of each addMessage.
     */
    StringBuilder builder = new StringBuilder();

    List<String> messages = new ArrayList<>();

    public BandwidthMonitorView(Context context) {
        super(context);
        setPadding(10, 10, 10, 10);
        setTextSize(12);
        setBackgroundColor(0xC8008B3B);
        setTextColor(0xFFFFFFFF);
        setTextIsSelectable(false);
        setKeyListener(null);
    }

    /**
     * The text is rebuilt from the whole list on every call: a null or empty message clears the
     * list and the view, otherwise the message goes first, so after adding A then B the view reads
     * B then A, each line ending in a newline.
     */
    public void addMessage(String message) {
        builder.setLength(0);
        if(TextUtils.isEmpty(message)) {
            messages.clear();
        } else {
            messages.add(0, message);
            for(String str : messages) {
                builder.append(str).append("\n");
            }
        }
        setText(builder.toString());
    }
}
