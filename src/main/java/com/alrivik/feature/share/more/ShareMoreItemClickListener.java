/*
 * Turns a tap on a grid cell into two calls on the view's platform listener: first the picked
 * item, then notice that sharing was performed.
 */
package com.alrivik.feature.share.more;

import android.view.View;
import android.widget.AdapterView;

import app.share.ui.ShareMoreGridAdapter;
import minigame.model.ToolItem;

class ShareMoreItemClickListener implements AdapterView.OnItemClickListener {

    final ShareMoreView shareView;
    final ShareMoreGridAdapter adapter;

    ShareMoreItemClickListener(ShareMoreView view, ShareMoreGridAdapter gridAdapter) {
        shareView = view;
        adapter = gridAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter's item id, not the position i within the page, is used as the index into the
        // view's full item list. The id must therefore be a valid index into getShareItems().
        int index = (int) adapter.getItemId(i);
        shareView.getPlatformListener().onPlatformPicked(shareView.getShareItems().get(index));
        // Always follows onPlatformPicked. No null check is made, so a listener must be set on the
        // view before any cell is tapped.
        shareView.getPlatformListener().onSharePerformed();
    }
}
