/*
 * Assembles the mini player's layered controls in z-order: a dim background, a gesture layer, a
 * projection manipulator, a top bar, a right side bar, a bottom bar and a full-size tip layer on
 * top. The miniMode flag given at construction picks only which gesture layer class is built and
 * which gesture set its new dispatcher enables. No method changes that choice later. All children
 * are built once and handed to outside controllers through the getters.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.manipulator.minimanipulator.bottombar.MiniBottomBarView;
import com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate.MiniGestureOperaterLayer;
import com.alrivik.feature.video.player.manipulator.minimanipulator.tiplayer.MiniTipLayer;
import com.alrivik.feature.video.player.manipulator.minimanipulator.topbar.MiniTopBarView;
import com.alrivik.feature.video.player.manipulator.projmainpulator.ProjManipulatorView;
import com.alrivik.feature.video.player.view.SideBar;

public class MiniManipulatorView extends FrameLayout {

    /**
     * Set once in the constructor and read only to choose the gesture layer.
     */
    private boolean miniMode;
    private View bgView;
    private GestureOperaterLayer gestureOperateLayer;
    private ProjManipulatorView projManipulatorView;
    private MiniTopBarView topBar;
    private SideBar sideBar;
    private MiniBottomBarView bottomBar;
    private MiniTipLayer tipLayer;

    public MiniManipulatorView(@NonNull Context context, boolean miniMode) {
        super(context);
        this.miniMode = miniMode;

        // Added first, so it is drawn beneath every other child. Its colour is applied at the end
        // of the constructor.
        bgView = new View(getContext());
        LayoutParams lp = new LayoutParams(-1, -1);
        addView(bgView, lp);

        // gesture layer
        if (this.miniMode) {
            // MiniGestureOperaterLayer is stored under the GestureOperaterLayer field type, so
            // getGestureOperateLayer returns either class. Each branch gives its layer its own new
            // dispatcher.
            gestureOperateLayer = new MiniGestureOperaterLayer(getContext());
            GestureDispatcher gestureOperater = new GestureDispatcher(getContext());
            gestureOperater.enableGestures(7);
            gestureOperateLayer.setOperater(gestureOperater);
        } else {
            gestureOperateLayer = new GestureOperaterLayer(getContext());
            GestureDispatcher gestureOperater = new GestureDispatcher(getContext());
            gestureOperater.enableGestures(36);
            gestureOperateLayer.setOperater(gestureOperater);
        }
        addView(gestureOperateLayer, new LayoutParams(-1, -1));

        // ProjectionManipulatorView
        projManipulatorView = new ProjManipulatorView(getContext());
        projManipulatorView.setId(ViewId.PROJECT_MANIPULATOR_VIEW.getId());
        LayoutParams lp10 = new LayoutParams(-1, -1);
        // Full size and added above the gesture layer. The bars added after it are drawn over it.
        addView(projManipulatorView, lp10);

        // top bar
        topBar = new MiniTopBarView(getContext());
        topBar.setId(ViewId.MINI_TOP_BAR.getId());
        LayoutParams lly = new LayoutParams(-1, -2);
        lly.gravity = Gravity.TOP;
        addView(topBar, lly);

        // side bar
        sideBar = new SideBar(getContext(), false);
        sideBar.setId(ViewId.RIGHT_SIDE_BAR.getId());
        LayoutParams lly12 = new LayoutParams(-2, -2);
        // Wraps its content and sits at the right edge, vertically centred, over the full-size
        // layers below it.
        lly12.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(sideBar, lly12);

        // bottom bar
        bottomBar = new MiniBottomBarView(getContext());
        bottomBar.setId(ViewId.MINI_BOTTOM_BAR.getId());
        LayoutParams lly13 = new LayoutParams(-1, -2);
        lly13.gravity = Gravity.BOTTOM;
        addView(bottomBar, lly13);

        // tip layer
        tipLayer = new MiniTipLayer(getContext());
        LayoutParams lp14 = new LayoutParams(-1, -1);
        // Added last and full size, so it is drawn above every bar.
        addView(tipLayer, lp14);

        // 0x4D000000 is black at alpha 0x4D (about 30%), which dims the video behind the controls.
        bgView.setBackgroundColor(0x4D000000);
    }

    public View getBgView() {
        return bgView;
    }

    public MiniBottomBarView getBottomBar() {
        return bottomBar;
    }

    public GestureOperaterLayer getGestureOperateLayer() {
        return gestureOperateLayer;
    }

    public ProjManipulatorView getProjManipulatorView() {
        return projManipulatorView;
    }

    public SideBar getSideBar() {
        return sideBar;
    }

    public MiniTipLayer getTipLayer() {
        return tipLayer;
    }

    public MiniTopBarView getTopBar() {
        return topBar;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
