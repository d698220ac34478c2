/*
 * Builds the control overlay for a small player as a stack of layers in one FrameLayout. From
 * bottom to top it holds a dim mask, a gesture layer driven by a GestureDispatcher, a
 * ProjManipulatorView, and a bottom bar pinned to the lower edge. Depending on the constructor
 * flags it also adds a rounded-corner decoration and a close button in the top-left corner.
 * Everything is created in the constructor, so the flags cannot take effect later.
 * refreshResources reloads drawables for whichever optional parts exist, and the getters return
 * null for parts that were not built.
 */
package com.alrivik.feature.video.player.manipulator.simpleminimanipulator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.manipulator.projmainpulator.ProjManipulatorView;
import com.alrivik.feature.video.player.manipulator.simpleminimanipulator.bottombar.SimpleMiniBottomBarView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadeRoundCornerDecorView;

public class SimpleMiniManipulatorView extends FrameLayout {
    /**
     * Only the value 1 adds the corner decoration, and it is read only in the constructor.
     */
    private int cornerStyle;
    private View maskView;
    private GestureOperaterLayer gestureLayer;
    private ProjManipulatorView projManipulatorView;
    private SimpleMiniBottomBarView bottomBar;
    private ShadeRoundCornerDecorView cornerDecorView;
    private ImageView closeIcon;
    private FrameLayout closeButtonContainer;
    /**
     * The value 3 adds the close button here. The value is also passed to the bottom bar, which
     * shows its fullscreen button for 2 and 3.
     */
    private int displayMode;

    public SimpleMiniManipulatorView(@NonNull Context context, int displayMode,int cornerStyle) {
        super(context);
        this.displayMode = displayMode;
        this.cornerStyle = cornerStyle;
        // Children are added back to front, so each later child draws over the earlier ones and
        // gets touches first. Reordering these addView calls changes both the stacking and which
        // layer receives taps.
        maskView = new View(getContext());
        // This is a semi-transparent black color int (alpha 0x4D), so the video stays visible
        // under the controls.
        maskView.setBackgroundColor(0x4D000000);
        addView(maskView, new LayoutParams(-1, -1));
        gestureLayer = new GestureOperaterLayer(getContext());
        GestureDispatcher dispatcher = new GestureDispatcher(getContext());
        dispatcher.enableGestures(3);
        gestureLayer.setOperater(dispatcher);
        addView(gestureLayer, new LayoutParams(-1, -1));
        projManipulatorView = new ProjManipulatorView(getContext());
        projManipulatorView.setId(ViewId.PROJECT_MANIPULATOR_VIEW.getId());
        addView(projManipulatorView, new LayoutParams(-1, -1));
        bottomBar = new SimpleMiniBottomBarView(getContext(), this.displayMode);
        bottomBar.setId(ViewId.MINI_BOTTOM_BAR.getId());
        // The bottom bar takes the player top bar's height dimension and the full parent width.
        int height = (int) ResourceUtil.getDimension(R.dimen.player_topbar_height);
        LayoutParams bottomLayoutParams = new LayoutParams(-1, height);
        bottomLayoutParams.gravity = Gravity.BOTTOM;
        addView(bottomBar, bottomLayoutParams);
        // corner style 1 draws rounded corners over the player
        if (cornerStyle == 1) {
            cornerDecorView = new ShadeRoundCornerDecorView(getContext());
            // It is added after the bottom bar at full size, so the corner images draw over every
            // layer except the close button.
            addView(cornerDecorView,-1,-1);
            cornerDecorView.setDrawableNameArray(
                    new String[] {
                            "corner_left_top.png",
                            "corner_right_top.png",
                            "corner_left_bottom.png",
                            "corner_right_bottom.png",
                    });
        }

        // display mode 3 gets a close button in the top left corner
        if (this.displayMode == 3) {
            closeButtonContainer = new FrameLayout(getContext());
            closeButtonContainer.setId(ViewId.CLOSE_BUTTON.getId());
            closeIcon = new ImageView(getContext());
            // The 5dp padding sits inside the container that carries the CLOSE_BUTTON id, so the
            // tappable area is larger than the icon. The container is what getCloseButton returns.
            int padding = (int) ResourceUtil.dpToPx(getContext(), 5.0F);
            closeButtonContainer.setPadding(padding, padding, padding, padding);
            closeButtonContainer.addView(closeIcon);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            int margin = (int) ResourceUtil.dpToPx(getContext(), 2.0F);
            params.leftMargin = margin;
            params.topMargin = margin;
            // The icon is loaded at density 480, and refreshResources repeats exactly this call.
            closeIcon.setImageDrawable(ResourceUtil.getDrawableForDensity("video_close_button.png", 480));
            addView(closeButtonContainer, params);
        }
    }

    /**
     * Re-fetches drawables, for example after a resource change. The null checks are needed
     * because the corner decoration exists only for cornerStyle 1 and the close icon only for
     * displayMode 3.
     */
    public void refreshResources() {
        if (cornerDecorView != null) {
            cornerDecorView.refreshDrawables();
        }
        if (closeIcon != null) {
            closeIcon.setImageDrawable(ResourceUtil.getDrawableForDensity("video_close_button.png", 480));
        }
    }

    public SimpleMiniBottomBarView getBottomBar() {
        return bottomBar;
    }

    /**
     * Returns null unless the view was built with displayMode 3.
     */
    public View getCloseButton() {
        return closeButtonContainer;
    }

    /**
     * Returns null unless the view was built with cornerStyle 1.
     */
    public ShadeRoundCornerDecorView getCornerDecorView() {
        return cornerDecorView;
    }

    public GestureOperaterLayer getGestureOperateLayer() {
        return gestureLayer;
    }

    public ProjManipulatorView getProjManipulatorView() {
        return projManipulatorView;
    }
}
