package com.bririlin.publish.business;

import model.EmojiItem;

import android.graphics.Paint;
import android.os.Build;

/**
 * Fills the emoji list from the emoji card.
 */
class QKPublishWindow$39 implements Runnable {
    final QKPublishWindow window;
    QKPublishWindow$39(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        // Counts every emoji handled, including ones the font can draw, so the cap covers all
        // entries.
        int index = 0;
        for (String word : QKPublishWindow.getEmojiCard(this.window).emojis) {
            EmojiItem transform = new EmojiItem();
            transform.type = 0;
            transform.text = word;
            // Emojis the font can draw are always added; otherwise stop once more than 20 were processed
            if (Build.VERSION.SDK_INT >= 23 && new Paint().hasGlyph(word)) {
                QKPublishWindow.getTopicResults(this.window).add(transform);
            } else if (index > 20) {
                break;
            } else {
                QKPublishWindow.getTopicResults(this.window).add(transform);
            }
            index++;
        }
    }
}
