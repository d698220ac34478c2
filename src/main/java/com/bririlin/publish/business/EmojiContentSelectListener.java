/*
 * When an emoji is picked on the emoji card, its text is inserted at the cursor and the item is
 * moved to the front of the card's list.
 */
package com.bririlin.publish.business;

import model.EmojiItem;

import android.text.TextUtils;
import android.view.View;

import com.bririlin.publish.business.widget.EditEmojiContentCard;

import java.util.ArrayList;

class EmojiContentSelectListener implements EditEmojiContentCard.EmojiCardListener {
    
    final QKPublishWindow window;

    EmojiContentSelectListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onEmojiSelected(View v, int position, EmojiItem item) {
        
        // Items with empty or null text are ignored: nothing is inserted and the card list is left
        // unchanged.
        if (!TextUtils.isEmpty(item.text)) {
            String focusText = QKPublishWindow.readFocusText(this.window);
            
            // The item goes to index 0 only if the list does not already contain it. A repeat
            // keeps its old position and adds no duplicate.
            if (!((ArrayList) QKPublishWindow.getEmojiCard(this.window).items).contains(item)) {
                ((ArrayList) QKPublishWindow.getEmojiCard(this.window).items).add(0, item);
            }
            // focusText is read before the list is changed and is passed along with the emoji
            // text.
            QKPublishWindow.insertTextAtCursor(this.window, focusText, item.text);
        }
    }
}
