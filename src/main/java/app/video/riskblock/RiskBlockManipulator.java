/*
 * Player UI node that shows a risk-block view and links it to the player's message handler.
 * Clicking the view's action sends message 10501 with no data through the handler. Incoming
 * message 125 restyles the view according to whether the player reports fullscreen mode. getView
 * returns the one view built in the constructor.
 */
package app.video.riskblock;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.manipulator.riskblock.RiskBlockManipulatorView;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

import player.base.ManipulatorContext;

public class RiskBlockManipulator extends BasePlayerUINode<Boolean> {
    private final RiskBlockManipulatorView riskBlockView;

    public RiskBlockManipulator(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext) {
        super(context, messageHandler, manipulatorContext, null);
        RiskBlockManipulatorView riskBlockManipulatorView = new RiskBlockManipulatorView(context);
        this.riskBlockView = riskBlockManipulatorView;
        riskBlockManipulatorView.setActionClickListener(view -> onRiskBlockClick(this, view));
    }

    public static void onRiskBlockClick(RiskBlockManipulator manipulator, View view) {
        manipulator.messageHandler.handleMessage(10501, null, null);
    }

    @Override
    // UINode
    public boolean dispatchMessage(int messageId, MessageData messageData, MessageData messageData2) {
        boolean consumed;
        if (messageId == 125) {
            this.riskBlockView.updateStyle(this.playerController.getPlayerCallBackData().isFullscreenMode());
            consumed = true;
        } else {
            consumed = false;
        }
        if (!consumed) {
            return false;
        }
        return true;
    }

    @Override
    public View getView() {
        return this.riskBlockView;
    }
}
