/*
 * A player UI node that wraps a full-screen status bar view and shows or hides it as the player's
 * hover status changes. It asks for HoverStatus state data; once that data is ready, it maps hover
 * states to a visibility flag and subscribes updateStatusBarVisibility to changes. onCreate
 * refreshes the view's padding.
 */
package app.video.statusbar;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.statusbar.FullStatusBarView;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;

import java.util.List;

import player.base.ManipulatorContext;
import util.pool2.MessageHandler;

public class FullStatusBarNode extends BasePlayerUINode<Boolean> {

    private FullStatusBarView statusBarView;

    public FullStatusBarNode(Context context, MessageHandler messageHandler, ManipulatorContext mancontext, IManipulatorUINode parent, FullStatusBarView view) {
        super(context, messageHandler, mancontext, parent);
        statusBarView = view;
    }

    @Override
    public void onCreate() {
        statusBarView.updatePadding();
    }

    @Override
    public IManipulatorUINode.NodeInfo getInfo() {
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Block, "statusbar");
    }

    @Override
    public View getView() {
        return statusBarView;
    }

    @Override
    protected void collectStates(List<Class<?>> dataList) {
        dataList.add(MediaPlayerStateData.HoverStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> data) {
        // Scopes the rules below to the top status bar's ID, which is the only ID the listener
        // acts on.
        data.allowStates(ViewId.FULL_TOP_STATUS_BAR.getId());
        // Each rule is an exclude mask followed by a value. The complement of HoverOff's value
        // pairs with true, and HoverOff's value itself pairs with false, so the call order is what
        // pairs each mask with its flag.
        data.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value());
        data.addState(true);
        data.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value());
        data.addState(false);
        data.setListener(this::updateStatusBarVisibility);
    }

    /**
     * Any state ID other than the top status bar's is ignored; for that ID the flag shows or hides
     * the view.
     */
    void updateStatusBarVisibility(int state, boolean visible) {
        if (state == ViewId.FULL_TOP_STATUS_BAR.getId()) {
            if (visible) {
                statusBarView.show();
            } else {
                statusBarView.hide();
            }
        }
    }

}
