/*
 * A hidden video view that relays selected incoming message ids to messageHandler as different
 * ids. Any message it does not mark as handled then goes to the base class.
 */
package video.floating;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.ViewId;

import video.manipulator.BaseVideoView;
import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

public class FloatingMiniManipulator2 extends BaseVideoView {
    public FloatingMiniManipulator2(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext) {
        // The fixed view id lets this view be found by id, and it starts GONE so nothing is shown
        // until something changes its visibility.
        super(context, messageHandler, manipulatorContext);
        manipulatorView.setId(ViewId.FLOATING_MINI_MANIPULATOR.getId());
        manipulatorView.setVisibility(View.GONE);
    }

    @Override
    public boolean handleMessage(int what, MessageData messageData, MessageData result) {
        // forwards floating window events to the observer; only 10023 is consumed here
        boolean handled = false;
        // After forwarding, the other four ids are still passed to super, so both the observer and
        // the base class see them. Unlisted ids go to super alone.
        switch (what) {
            case 10023:
                messageHandler.handleMessage(221101, null, null);
                handled = true;
                break;
            case 10081:
                messageHandler.handleMessage(24005, null, null);
                break;
            case 10101:
                messageHandler.handleMessage(24006, null, null);
                break;
            case 21005:
                messageHandler.handleMessage(28001, null, null);
                break;
            case 21006:
                messageHandler.handleMessage(28002, null, null);
                break;
        }
        if (!handled) {
            handled = super.handleMessage(what, messageData, result);
        }
        return handled;
    }
}
