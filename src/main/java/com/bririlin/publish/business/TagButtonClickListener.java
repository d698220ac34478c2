/*
 * Handles the tag button: it sends a click event, focuses the topic editor and inserts a hash mark
 * at the cursor. When the text already has 1000 or more characters, a limit toast is shown
 * instead.
 */
package com.bririlin.publish.business;

import android.view.View;

import com.alrivik.business.stat.StatAgent;

import stat.PlanetStats;

import java.util.HashMap;

class TagButtonClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    TagButtonClickListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        
        HashMap<String, String> params = new HashMap<>();
        // The event carries an empty parameter map.
        StatAgent.onEvent(2101, PlanetStats.buildEvent("publish_page_tag_btn_click", "tag_btn", "click", params));
        
        
        QKPublishWindow.resetTopicInput(this.window);
        
        QKPublishWindow.getTopicEdit(this.window).requestLayout();
        
        QKPublishWindow.getTopicEdit(this.window).setFocusable(true);
        QKPublishWindow.getTopicEdit(this.window).requestFocus();
        
        
        // The selection start is read after focus is requested, so the insertion lands at the
        // current cursor position.
        int pos = QKPublishWindow.getTopicEdit(this.window).getSelectionStart();
        if (QKPublishWindow.getTopicEdit(this.window).getText().toString().length() < 1000) {
            
            String tag = "#";
            
            // Inside a topic, a space is put before the hash unless the previous character is a
            // space or a hash. With the cursor at the end of "#cat", this inserts " #" and gives
            // "#cat #".
            if (QKPublishWindow.getTopicEdit(this.window).isInsideTopic(pos)) {
                
                
                // substring throws when pos is 0 or less, and the empty catch then keeps the plain
                // "#".
                try {
                    String tt = QKPublishWindow.getTopicEdit(this.window).getText().toString().substring(pos - 1, pos);
                    if (!tt.equals(" ")) {
                        if (!tt.equals("#")) {
                            tag = " #";
                        }
                    }
                } catch (Exception e) {
                }
            }
            
            QKPublishWindow.getTopicEdit(this.window).getEditableText().insert(pos, tag, 0, tag.length());
            
            // Returning here skips the limit toast below.
            QKPublishWindow.scheduleDelayedUpdate(this.window);
            return;
        }
        // The 1000 passed here matches the length limit checked above.
        QKPublishWindow.showLimitToastStatic(this.window, "内容最多输入%d字", 1000);
    }
}
