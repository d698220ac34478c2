package toastcallback;

import android.view.View;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Click on the button of a bookmark toast: opens the bookmark (bookshelf) window.
 */
public final class BookshelfToastCallback implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_BOOKMARK);
    }
}
