/*
 * Hosts a MultiImageSelectorWindow in a sheet driven by a SwipeExpandLayout with three states:
 * EXIT (not showing, the starting state), FOLD (404dp fold height) and EXPAND. A translucent black
 * mask behind the sheet fades with progress toward or away from EXPAND, and a shadow strip follows
 * the rounded content frame as it moves. While folded, selection changes from the session manager
 * go to every registered ImagesChangedListener. Reaching EXIT cancels the selection session and
 * posts the exit dispatch. Most public setters forward to the swipe layout or the window.
 */
package com.uc.lamy.selector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.lamy.SelectionManager;
import com.uc.lamy.SelectorSessionManager;
import com.uc.lamy.base.BaseLamyPage;
import com.uc.lamy.selector.bean.Image;
import com.uc.widget.SwipeExpandLayout;
import com.uc.widget.round.RoundedFrameLayout;

import app.image.ResourceUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SelectorPanelContainer extends FrameLayout {
    private final View mask;
    private final View shadow;
    private final RoundedFrameLayout contentFrame;
    private final MultiImageSelectorWindow selectorWindow;
    private final SwipeExpandLayout expandLayout;
    private final SwipeExpandLayout.OnProgressListener stateListener;
    private final SelectorSessionManager.SessionListener selectCallback;
    /**
     * A copy-on-write set lets listeners be added or removed while onSelectionChanged iterates,
     * without a ConcurrentModificationException; a duplicate listener is stored once.
     */
    private final Set<ImagesChangedListener> listeners = new CopyOnWriteArraySet<>();

    public void setMediaOperateAfterExpand(boolean enable) {

    }

    /**
     * The drag limit setters can only run after construction, so they replace the constructor's
     * defaults of 10dp up and 50dp down.
     */
    public void setDragDownChangedStateLimitY(int limitY){
        expandLayout.setDragDownChangedStateLimitY(limitY);
    }
    public void setDragUpChangedStateLimitY(int limitY){
        expandLayout.setDragUpChangedStateLimitY(limitY);
    }
    public void setFoldHeight(int height){
        expandLayout.setFoldHeight(height);
    }

    public void setExpandTopMargin(int top){
        expandLayout.setExpandTopMargin(top);
    }

    public void setCanScrollAfterScrolledUp(boolean need){
        expandLayout.setCanScrollAfterScrolledUp(need);
    }


    /**
     * Delegates to the window; the same flag is read again on every child scroll to decide whether
     * scrolling may reach EXPAND.
     */
    public boolean isNoPermissionState(){
        return selectorWindow.isNoPermissionState();
    }

    public void setNoPermissionStateChangedListener(SelectorNoPermissionWidget.PermissionStateListener listener){
        selectorWindow.setNoPermissionStateChangedListener(listener);
    }

    private SelectorPanelContainer(Context context, Bundle options) {
        super(context);

        // Either value of fullScreen sends the panel to EXIT; the flag only chooses whether the
        // move is animated.
        BaseLamyPage.PageListener pageListener = new BaseLamyPage.PageListener() {
            @Override
            public void onFullScreenChanged(boolean fullScreen) {
                hide(fullScreen);
            }

            @Override
            public void onStatusBarStyleChanged(BaseLamyPage.StatusBarStyle style, boolean deepStyle) {

            }
        };
        // Mask alpha follows progress only on moves between EXPAND and another state. FOLD to
        // EXPAND at progress 0.3 gives 0.3, and EXPAND to FOLD at 0.3 gives 0.7. Moves that never
        // involve EXPAND keep the mask at 0, and EXPAND reported from EXPAND holds it at 1.
        stateListener=new SwipeExpandLayout.OnProgressListener() {
            @Override
            public void onProgress(SwipeExpandLayout.State oldState, SwipeExpandLayout.State newState, float progress) {
                switch (newState) {
                    case EXPAND: {
                        if (oldState == SwipeExpandLayout.State.FOLD) {
                            mask.setAlpha(progress);
                        } else if (oldState == SwipeExpandLayout.State.EXIT) {
                            mask.setAlpha(progress);
                        } else {
                            mask.setAlpha(1);
                        }
                    }
                    break;
                    case FOLD: {
                        if (oldState == SwipeExpandLayout.State.EXPAND) {
                            mask.setAlpha(1 - progress);
                        } else if (oldState == SwipeExpandLayout.State.EXIT) {
                            mask.setAlpha(0);
                        } else {
                            mask.setAlpha(0);
                        }
                    }
                    break;
                    case EXIT: {
                        if (oldState == SwipeExpandLayout.State.EXPAND) {
                            mask.setAlpha(1 - progress);
                        } else if (oldState == SwipeExpandLayout.State.FOLD) {
                            mask.setAlpha(0);
                        } else {
                            mask.setAlpha(0);
                        }
                    }
                    break;
                }
            }
        };
        selectCallback = new SelectorSessionManager.SessionListener() {
            @Override
            public void onSelectionChanged() {
                // Changes are forwarded only while folded; in EXPAND or EXIT the listeners hear
                // nothing.
                if (expandLayout.getState() != SwipeExpandLayout.State.FOLD) {
                    return;
                }
                // The list is read fresh for the window's select id, and the same list instance
                // goes to every listener.
                List<Image> images = SelectionManager.getInstance().getImages(selectorWindow.getSelectId());
                for (ImagesChangedListener listener : listeners) {
                    if (listener != null) {
                        listener.onImagesChanged(images);
                    }
                }
            }

            @Override
            public void onClose() {

            }
        };
        int foldHeight = ResourceUtils.dipToPx(404);
        int topPadding = ResourceUtils.dipToPx(16);
        mask = new View(getContext());
        mask.setBackgroundColor(ResourceUtils.getColorByName("constant_black30"));
        mask.setAlpha(0);
        // The mask is added first, so it draws beneath the shadow and the swipe layout added
        // later; -1, -1 means MATCH_PARENT.
        addView(mask, -1, -1);
        shadow = new View(getContext());
        shadow.setBackgroundDrawable(ResourceUtils.getDrawableByName("selector_panel_shadow"));
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.dipToPx(40)));

        // The 40dp shadow moves whenever the frame's translation changes and stays 20dp higher, so
        // it is centred on the frame's top edge. With the frame at 300px on a 3x screen, the
        // shadow sits at 240px.
        contentFrame = new RoundedFrameLayout(getContext()) {
            @Override
            public void setTranslationY(float translationY) {
                super.setTranslationY(translationY);
                shadow.setTranslationY(translationY - ResourceUtils.dipToPx(20));
            }
        };
        contentFrame.setCornerRadii(topPadding, topPadding, 0, 0);
        options.putString("select_back_res ", "selector_close");
        selectorWindow = new MultiImageSelectorWindow(getContext(), options, pageListener);
        selectorWindow.setAutoFitImmersiveStatusBar(false);
        selectorWindow.setIgnoreStatSelectorOpen(true);
        contentFrame.addView(selectorWindow, -1, -1);
        // The panel starts in EXIT, so it stays hidden until another state is set.
        expandLayout = new SwipeExpandLayout(contentFrame, SwipeExpandLayout.State.EXIT, foldHeight);
        expandLayout.setDisableSwipeBackToFold(true);
        expandLayout.setIgnoreHorizontalTouch(true);
        expandLayout.setDragUpChangedStateLimitY(ResourceUtils.dipToPx(10));
        expandLayout.setDragDownChangedStateLimitY(ResourceUtils.dipToPx(50));
        // Without permission the panel may not scroll into EXPAND; the flag is refreshed on each
        // child scroll, so a permission change takes effect at the next scroll.
        expandLayout.setDisableScrollToExpandState(selectorWindow.isNoPermissionState());
        // Returns false in FOLD and EXIT. In EXPAND it returns true for dy > 0, and otherwise
        // whether the grid can still scroll up.
        expandLayout.setOnChildScrollCallback((layout, child, state, dy) -> {
            expandLayout.setDisableScrollToExpandState(selectorWindow.isNoPermissionState());
            if (state == SwipeExpandLayout.State.FOLD) {
                return false;
            }
            if (state == SwipeExpandLayout.State.EXPAND) {
                if (dy > 0) {
                    return true;
                }
                return selectorWindow.gridWidget.canScrollUp();
            }
            return false;
        });
        expandLayout.addProgressListener(stateListener);
        addView(expandLayout,-1, -1);
        SelectorSessionManager.getInstance().addPreviewListener(selectorWindow.getSelectId(), selectCallback);
        // Any state other than FOLD clears the window's pending click. EXIT cancels the session at
        // once, and posts the exit dispatch so it runs after the current state change returns.
        expandLayout.addStateChangeListener((oldState, newState, fromUser) -> {
            if (newState != SwipeExpandLayout.State.FOLD) {
                selectorWindow.setPendingClick(null);
            }
            if (newState == SwipeExpandLayout.State.EXIT) {
                SelectorSessionManager.getInstance().cancel(selectorWindow.getSelectId());
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchExitEvent();
                    }
                });
            }
        });
    }

    private void dispatchExitEvent() {
    }

    public void hide(boolean animated) {
        expandLayout.setState(SwipeExpandLayout.State.EXIT, animated);
    }
    public boolean isExpanding() {
        return expandLayout.getState() == SwipeExpandLayout.State.EXPAND;
    }
    public boolean isShowing() {
        return expandLayout.getState() != SwipeExpandLayout.State.EXIT;
    }
    public int getTitleHeight() {
        return ResourceUtils.dipToPx(51);
    }

    public void setContentBackground(Drawable drawable) {
        contentFrame.setBackgroundDrawable(drawable);
    }
    public void setExitListener(ExitListener listener) {
    }

    public interface ExitListener {

    }

    public interface ImagesChangedListener {
        void onImagesChanged(List<Image> images);
    }

}
