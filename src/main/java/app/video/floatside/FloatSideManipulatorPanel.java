/*
 * Player UI node whose view is one float-side manipulator view, created in the constructor with
 * the node's context.
 */
package app.video.floatside;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.manipulator.floatsideManipulator.FloatSideManipulatorView;

import util.pool2.MessageHandler;
import player.base.ManipulatorContext;

public class FloatSideManipulatorPanel extends BasePlayerUINode<Boolean> {

    private final FloatSideManipulatorView sideView;

    public FloatSideManipulatorPanel(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext) {
        super(context, messageHandler, manipulatorContext, null);
        sideView = new FloatSideManipulatorView(context);
    }

    @Override
    public View getView() {
        // Returns the same instance on every call, never a new view.
        return sideView;
    }

}
