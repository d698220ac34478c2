/*
 * Reports a click on a novel bubble with its title text, the area clicked and book identifiers
 * from the bubble's extras.
 */
package app.bubble;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;

import java.util.HashMap;

public final class NovelBubbleClickListener implements BubbleItem.BubbleClickListener {
    public final BubbleItem.TextBubbleData data;

    public NovelBubbleClickListener(BubbleItem.TextBubbleData textBubbleData) {
        this.data = textBubbleData;
    }

    @Override
    public final void onBubbleClick(int action, HashMap params) {
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("location", "novel");
        BubbleItem.TextBubbleData textBubbleData = this.data;
        // Title plus subtitle, or empty when the title is empty; title "Ch. 3" with a null
        // subtitle gives "Ch. 3".
        statParams.put("text", TextUtils.isEmpty(textBubbleData.getTitle()) ? "" : textBubbleData.getTitle() + (TextUtils.isEmpty(textBubbleData.getSubtitle()) ? "" : textBubbleData.getSubtitle()));
        statParams.put("type", "novel_recent_read");
        // The read button's id gives "read"; any other action counts as "card".
        statParams.put("click_range", action == R.id.btn_novel_bubble ? "read" : "card");
        // Without extras, book_id and cg are left out; a missing or empty value inside extras is
        // sent as an empty string.
        if (textBubbleData.extras != null) {
            statParams.put("book_id", TextUtils.isEmpty(textBubbleData.extras.get("bookId")) ? "" : textBubbleData.extras.get("bookId"));
            statParams.put("cg", TextUtils.isEmpty(textBubbleData.extras.get("cg")) ? "" : textBubbleData.extras.get("cg"));
        }
        StatAgent.onClick(HomePageStatKeys.BUBBLE_CLICK, statParams);
    }
}
