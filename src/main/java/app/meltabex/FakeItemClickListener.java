/*
 * Handles taps on a fake asset-navigation item: when the view's tag is a String, it is sent as an
 * open-url message and then reported as a fake item click.
 */
package app.meltabex;

import android.view.View;

import com.alrivik.feature.study.nu.AssetNaviFakeItemView;

import message.EventDispatcher;
import message.MessageIds;

public final class FakeItemClickListener implements View.OnClickListener {
    public final AssetNaviFakeItemView itemView;

    public FakeItemClickListener(AssetNaviFakeItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * A null or non-String tag makes the tap do nothing; the tag is read afresh at each use rather
     * than kept in a local.
     */
    @Override
    public final void onClick(View v) {
        // The tag holds the item's url
        if (itemView.getTag() instanceof String) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, itemView.getTag());
            MeltaBexStats.reportFakeItemClick((String) itemView.getTag());
        }
    }
}
