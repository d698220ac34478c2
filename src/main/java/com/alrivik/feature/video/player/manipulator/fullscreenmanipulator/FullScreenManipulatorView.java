/*
 * A root FrameLayout that creates and stacks every full-screen control layer. Children added later
 * draw on top, so the order runs from a dim background and the gesture layer up through the
 * projection view and the title, status and bottom bars. The side bar, extend, tip and trial tip
 * layers sit at the top. Getters let the presenter bind a child presenter to each layer. Touches
 * that reach this view are consumed, and on release the presenter is told which half of the screen
 * the touch started in.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.bottombar.FullBottomBarView;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.ExtendLayer;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.statusbar.FullStatusBarView;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer.VelteFenTipLayer;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer.TipLayer;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.titlebar.FullTitleBarView;
import com.alrivik.feature.video.player.manipulator.projmainpulator.ProjManipulatorView;
import com.alrivik.feature.video.player.view.SideBar;

import util.pool2.MessageData;

public class FullScreenManipulatorView extends FrameLayout {
    /**
     * The node that receives the left or right message sent when a touch ends.
     */
    private BasePlayerUINode presenter;
    private FullBottomBarView bottomBar;
    private FullTitleBarView titleBar;
    private FullStatusBarView statusBar;
    private GestureOperaterLayer gestureOperateLayer;
    private ProjManipulatorView projManipulatorView;
    private SideBar sideBar;
    private ExtendLayer extendLayer;
    private TipLayer tipLayer;
    private VelteFenTipLayer velteFenTipLayer;
    private View bgView;

    public FullScreenManipulatorView(@NonNull Context context, BasePlayerUINode presenter) {
        super(context);

        this.presenter = presenter;

        bgView = new View(getContext());
        // This id lets the presenter's state listener find this view and fade it instead of
        // toggling its visibility.
        bgView.setId(ViewId.BG_VIEW.getId());
        addView(bgView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        gestureOperateLayer = new GestureOperaterLayer(getContext());
        GestureDispatcher layerOperater = new GestureDispatcher(getContext());
        layerOperater.enableGestures(15);
        gestureOperateLayer.setOperater(layerOperater);
        addView(gestureOperateLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        projManipulatorView = new ProjManipulatorView(getContext(), true);
        // The state matrix finds the projection view through this id.
        projManipulatorView.setId(ViewId.PROJECT_MANIPULATOR_VIEW.getId());
        addView(projManipulatorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        statusBar = new FullStatusBarView(getContext());
        titleBar = new FullTitleBarView(getContext());
        bottomBar = new FullBottomBarView(getContext());
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.TOP;
        // The title bar is added before the status bar and both are pinned to the top, so the
        // status bar overlaps the title bar and draws above it.
        addView(titleBar, lp1);
        LayoutParams lp0 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp0.gravity = Gravity.TOP;
        addView(statusBar, lp0);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(bottomBar, lp);

        sideBar = new SideBar(getContext(), true);
        // The side bar spans the full width and is centered vertically, and its id lets the
        // presenter look it up.
        sideBar.setId(ViewId.LEFT_SIDE_BAR.getId());
        LayoutParams sidebarLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sidebarLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(sideBar, sidebarLayout);

        extendLayer = new ExtendLayer(getContext());
        addView(extendLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tipLayer = new TipLayer(getContext());
        addView(tipLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        velteFenTipLayer = new VelteFenTipLayer(getContext());
        addView(velteFenTipLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The background is black at alpha 52 of 255, about 20 percent. The presenter's fades
        // scale it from fully clear to this level.
        bgView.setBackgroundColor(Color.argb(52, 0, 0, 0));
    }

    public View getBgView() {
        return bgView;
    }

    public FullBottomBarView getBottomBar() {
        return bottomBar;
    }

    public VelteFenTipLayer getVelteFenTipLayer() {
        return velteFenTipLayer;
    }

    public ExtendLayer getExtendLayer() {
        return extendLayer;
    }

    public GestureOperaterLayer getGestureOperateLayer() {
        return gestureOperateLayer;
    }

    public BasePlayerUINode getPresenter() {
        return presenter;
    }

    public ProjManipulatorView getProjManipulatorView() {
        return projManipulatorView;
    }

    public SideBar getSideBar() {
        return sideBar;
    }

    public FullStatusBarView getStatusBar() {
        return statusBar;
    }

    public TipLayer getTipLayer() {
        return tipLayer;
    }

    public FullTitleBarView getTitleBar() {
        return titleBar;
    }

    /**
     * Recorded on ACTION_DOWN and read on the matching up or cancel to decide the side.
     */
    private int touchDownX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is compared without masking, so secondary-pointer actions match no case and
        // are simply consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled touch reports its side just as a release does.
            case MotionEvent.ACTION_CANCEL:
                // The split uses the gesture layer's screen width rather than this view's width.
                // With a width of 1080, a touch that starts at x 539 reports left, and one that
                // starts at x 540 reports right.
                int width = gestureOperateLayer.getScreenWidth();
                // report which half of the screen the touch started in
                if (touchDownX < width / 2f) {
                    MessageData req = MessageData.obtain();
                    req.put(17, "left");
                    presenter.handleMessage(10000, req, null);
                } else {
                    MessageData req = MessageData.obtain();
                    req.put(17, "right");
                    presenter.handleMessage(10000, req, null);
                }
                break;
        }
        // Returning true on ACTION_DOWN is what makes Android deliver the rest of the gesture.
        // Consuming every event also keeps these touches from reaching views underneath.
        return true;
    }
}
