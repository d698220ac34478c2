/*
 * Builds the compact player control overlay. One SimpleMiniManipulatorView holds the bottom bar,
 * gesture layer, projection view and close button, and the constructor binds a presenter to each
 * part. All the presenters share this node's context, message handler and player controller. The
 * node exposes that view through getView and forwards onCreate only to the gesture manipulator. It
 * refreshes the view on theme change and passes handled messages straight to the shared message
 * handler.
 */
package app.video.minimanipulator;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate.MiniGestureManipulator;
import com.alrivik.feature.video.player.manipulator.simpleminimanipulator.SimpleMiniManipulatorView;

import app.video.minibar.SimpleMiniBottomBarManipulator;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

import player.base.ManipulatorContext;

import player.RightSideBarHoverPresenter;

import ze1.ProjManipulatorPresenter;

public class VideoMiniManipulator extends BasePlayerUINode<Boolean> {
  private MiniGestureManipulator gestureManipulator;
  
  private SimpleMiniBottomBarManipulator bottomBarManipulator;
  
  private ProjManipulatorPresenter projManipulator;
  
  private SimpleMiniManipulatorView miniManipulatorView;
  
  /**
   * The view must be built before the presenters because each presenter is given one of its child
   * views; the two int arguments go only to the view's constructor.
   */
  public VideoMiniManipulator(Context paramContext, MessageHandler paramMessageHandler, ManipulatorContext paramManipulatorContext, int paramInt1, int paramInt2) {
    super(paramContext, paramMessageHandler, paramManipulatorContext, null);
    this.miniManipulatorView = new SimpleMiniManipulatorView(this.context, paramInt1, paramInt2);
    this.miniManipulatorView.setId(ViewId.MINI_MANIPULATOR
        .getId());
    this.bottomBarManipulator = new SimpleMiniBottomBarManipulator(this.context, this.messageHandler, this.playerController, this.miniManipulatorView
        .getBottomBar());
    this.gestureManipulator = new MiniGestureManipulator(this.context, this.messageHandler, this.playerController, null, this.miniManipulatorView
        
        .getGestureOperateLayer());
    this.projManipulator = new ProjManipulatorPresenter(this.context, this.messageHandler, this.playerController, null, this.miniManipulatorView
        
        .getProjManipulatorView());
    // The hover presenter for the close button is created without this node keeping a reference to
    // it.
    new RightSideBarHoverPresenter(this.context, this.messageHandler, this.playerController, this.miniManipulatorView
        
        .getCloseButton());
  }
  
  @Override
  public void onCreate() {
    // Only the gesture manipulator receives onCreate; the bottom bar and projection presenters get
    // no lifecycle call here.
    MiniGestureManipulator miniGestureManipulator = this.gestureManipulator;
    if (miniGestureManipulator != null)
      miniGestureManipulator.onCreate(); 
  }
  
  @Override
  public boolean dispatchMessage(int paramInt, MessageData paramMessageData1, MessageData paramMessageData2) {
    // Always returns false, so this node reports no dispatched message as handled.
    return false;
  }
  
  @Override
  public View getView() {
    return this.miniManipulatorView;
  }
  
  @Override
  public boolean handleMessage(int paramInt, MessageData paramMessageData1, MessageData paramMessageData2) {
    return this.messageHandler.handleMessage(paramInt, paramMessageData1, paramMessageData2);
  }
  
  @Override
  public void onThemeChanged() {
    // Re-reads the view's resources so the overlay follows the new theme.
    SimpleMiniManipulatorView simpleMiniManipulatorView = this.miniManipulatorView;
    if (simpleMiniManipulatorView != null)
      simpleMiniManipulatorView.refreshResources(); 
  }
}
