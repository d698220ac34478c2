/*
 * Builds the compact player control layer: one MiniManipulatorView and six presenters, each bound
 * to one of its sub-views and sharing this node and the player controller. Messages coming down
 * fan out to every presenter, while messages going up pass to the handler given at construction.
 * The node subscribes to hover and display state, defines in a state matrix when the side bars
 * show, and fades or hides the background on left side bar changes according to the hover
 * strategy.
 */
package video.manipulator;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;
import com.alrivik.feature.video.player.manipulator.minimanipulator.MiniManipulatorView;
import com.alrivik.feature.video.player.manipulator.minimanipulator.bottombar.MiniBottomBarManipulator;
import com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate.MiniGestureManipulator;
import com.alrivik.feature.video.player.manipulator.minimanipulator.sidebar.MiniSideBarPresenter;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.StateMatrix;

import video.floating.FloatingMiniManipulator2;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import app.video.minitopbar.MiniTopBarManipulator;
import player.base.ManipulatorContext;
import ze1.ProjManipulatorPresenter;
import miniplayer.tip.MiniTipPlayerHandler;

import java.util.List;

public class BaseVideoView extends BasePlayerUINode<Boolean> {

    protected MiniManipulatorView manipulatorView;
    private MiniTopBarManipulator topBarPresenter;
    private MiniSideBarPresenter sideBarPresenter;
    private MiniBottomBarManipulator bottomBarPresenter;
    private MiniGestureManipulator gestureOperatePresenter;
    private ProjManipulatorPresenter projManipulatorPresenter;
    private MiniTipPlayerHandler tipLayerPresenter;

    public BaseVideoView(Context context, MessageHandler messageHandler, ManipulatorContext player) {
        super(context, messageHandler, player, null);
        // The second argument is false only when this node is a FloatingMiniManipulator2.
        manipulatorView = new MiniManipulatorView(this.context, !(this instanceof FloatingMiniManipulator2));
        manipulatorView.setId(ViewId.MINI_MANIPULATOR.getId());
        topBarPresenter = new MiniTopBarManipulator(this.context, this, playerController, this, manipulatorView.getTopBar());
        sideBarPresenter = new MiniSideBarPresenter(this.context, this, playerController, this,
                manipulatorView.getSideBar(), false);
        bottomBarPresenter = new MiniBottomBarManipulator(this.context, this, playerController, this, manipulatorView.getBottomBar());
        gestureOperatePresenter = new MiniGestureManipulator(this.context, this, playerController, this, manipulatorView.getGestureOperateLayer());
        projManipulatorPresenter = new ProjManipulatorPresenter(this.context, this, playerController, this, manipulatorView.getProjManipulatorView());
        tipLayerPresenter = new MiniTipPlayerHandler(this.context, this, playerController, this, manipulatorView.getTipLayer());
    }

    /**
     * With animate, the background fades to alpha 0 over 180 ms and keeps its visibility; without
     * it, it becomes GONE at once with alpha untouched. Cancelling first stops a running fade so
     * the new one starts from the current alpha.
     */
    public void updateBackground(boolean animate) {
        if (animate) {
            manipulatorView.getBgView().animate().cancel();
            manipulatorView.getBgView().animate().alpha(0f).setDuration(180)
                    .start();
        } else {
            manipulatorView.getBgView().setVisibility(View.GONE);
        }
    }


    @Override
    public View getView() {
        return manipulatorView;
    }

    @Override
    public boolean handleMessage(int type, MessageData arg1, MessageData arg2) {
        // Passes messages upward to the constructor's handler and returns its answer.
        return this.messageHandler.handleMessage(type, arg1, arg2);
    }

    @Override
    protected void collectStates(List<Class<?>> states) {
        // The rules in onStateDataReady are written against exactly these two state types.
        states.add(MediaPlayerStateData.HoverStatus.class);
        states.add(MediaPlayerStateData.DisplayStatus.class);
    }

    @Override
    public void onCreate() {
        // Only the gesture presenter receives onCreate.
        if (gestureOperatePresenter != null) {
            gestureOperatePresenter.onCreate();
        }
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> matrix) {
        // Left side bar rules, each an exclusion mask pair followed by the value given to
        // addState: HoverOff with any display gives false; any other hover bit with MiniScreen or
        // FloatingMini gives true; any other hover bit with any other display gives false.
        matrix.allowStates(ViewId.LEFT_SIDE_BAR.getId());
        matrix.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.DisplayStatus.ALL);
        matrix.addState(false);
        matrix.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.DisplayStatus.MiniScreen.value() | MediaPlayerStateData.DisplayStatus.FloatingMini.value());
        matrix.addState(true);
        matrix.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), ~(MediaPlayerStateData.DisplayStatus.MiniScreen.value() | MediaPlayerStateData.DisplayStatus.FloatingMini.value()));
        matrix.addState(false);
        // Right side bar rules depend only on hover: HoverOff gives false, any other hover value
        // gives true.
        matrix.allowStates(ViewId.RIGHT_SIDE_BAR.getId());
        matrix.excludeStates(MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.DisplayStatus.ALL);
        matrix.addState(false);
        matrix.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value(), MediaPlayerStateData.DisplayStatus.ALL);
        matrix.addState(true);
        // Only LEFT_SIDE_BAR changes are acted on; right side bar changes and null states have no
        // effect here.
        matrix.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int id, Object state) {
                if (state == null) {
                    return;
                }
                if (id == ViewId.LEFT_SIDE_BAR.getId()) {
                    boolean show = (boolean) state;
                    IPlayerConfig.ManipulatorHoverStrategy strategy = playerController.getPlayerConfig().getHoverStrategy(BaseVideoView.this);
                    // ALWAYS_SHOW and ALWAYS_HIDE both make the background GONE at once, whatever
                    // the side bar state; other strategies fade it to alpha 1 on show and to 0 on
                    // hide, each over 180 ms.
                    switch (strategy) {
                        case ALWAYS_SHOW:
                        case ALWAYS_HIDE:
                            updateBackground(false);
                            break;
                        default:
                            if (show) {
                                manipulatorView.getBgView().animate().cancel();
                                manipulatorView.getBgView().animate().alpha(1f).setDuration(180)
                                        .start();
                            } else {
                                updateBackground(true);
                            }
                    }
                }
            }
        });
    }

    @Override
    public IManipulatorUINode.NodeInfo getInfo() {
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Manipulator, "builtin");
    }

    @Override
    public boolean dispatchMessage(int type, MessageData arg1, MessageData arg2) {
        // Every message reaches all six presenters in this fixed order, and false is returned in
        // every case.
        bottomBarPresenter.dispatchMessage(type, arg1, arg2);
        projManipulatorPresenter.dispatchMessage(type, arg1, arg2);
        topBarPresenter.dispatchMessage(type, arg1, arg2);
        sideBarPresenter.dispatchMessage(type, arg1, arg2);
        gestureOperatePresenter.dispatchMessage(type, arg1, arg2);
        tipLayerPresenter.dispatchMessage(type, arg1, arg2);
        return false;
    }

    @Override
    public void onVisibilityChanged3(boolean visibility) {
        // Only the gesture presenter is told of visibility changes.
        gestureOperatePresenter.onVisibilityChanged3(visibility);
    }
}
