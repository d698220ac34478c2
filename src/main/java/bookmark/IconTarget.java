/*
 * Glide target for the loaded icon: once a non-null drawable is ready, it sends a
 * GET_CURRENT_WINDOW message carrying a ShowSyncTipCallback that holds the context and drawable,
 * and that callback decides whether to show the tip dialog.
 */
package bookmark;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import message.EventDispatcher;
import message.MessageIds;

class IconTarget extends SimpleTarget {
    final Context context;

    IconTarget(BookmarkHistorySync historySync, Context context) {
        this.context = context;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        Drawable drawable = (Drawable) resource;
        if (drawable != null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, new ShowSyncTipCallback(this.context, drawable));
        }
    }
}
