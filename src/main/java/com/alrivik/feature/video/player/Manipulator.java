/*
 * Builds and hosts the player's layered control UI inside one FrameLayout and routes player
 * messages to its child presenters. The constructor makes only the root container and the toolbar
 * overlay. The other children and the subtitle, message and mask views are built by
 * initManipulators when message 32, 33 or 34 arrives, and rebuildViews rebuilds them with the
 * current factory. Downward messages go through dispatchMessage to a fixed set of children per
 * code, and upward messages go through handleMessage. Child visibility follows the display-status
 * rules registered in onStateDataReady.
 */
package com.alrivik.feature.video.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.player.manipulator.playmanipulator.SimplePlayManipulatorView;
import com.alrivik.feature.video.player.manipulator.preshow.PreMiniManipulatorPresenter;
import com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewTipManipulator;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.alrivik.feature.video.player.view.VideoFloatingMaskView;
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitleContainerView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import video.floating.FloatingMiniManipulator2;
import app.video.floatside.FloatSideManipulatorPanel;
import app.video.littlewin.FloatingLittleWinController;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import app.video.toolbar.VideoSuperToolBarPresenter;
import app.video.panel.PlaySpeedPanelState;
import app.video.panel.ProjectionPanelState;
import app.video.panel.VideoMorePanelState;
import player.base.ManipulatorContext;
import app.video.riskblock.RiskBlockManipulator;
import sidebar.SideBarManipulator;

public class Manipulator extends BasePlayerUINode<Manipulator.DisplayState> implements
        MessageHandler {
    /**
     * Used only inside initManipulators for the primary, secondary and center presenters, so
     * replacing it affects only views built afterwards.
     */
    private PresenterFactory manipulatorFactory = new PresenterFactory();

    private FrameLayout container;
    private BasePlayerUINode primaryManipulator;
    private BasePlayerUINode secondaryManipulator;
    /**
     * Starts as FloatingMiniManipulator2; createExtraView(2) replaces this reference, after which
     * the instance still in the container no longer receives dispatches or onCreate.
     */
    private BasePlayerUINode controlManipulator;
    /**
     * Created in the constructor and not added to the container here; callers place its view
     * through getOverlayView, and because it is set from the start it always takes part in
     * broadcast dispatch.
     */
    private BasePlayerUINode overlayManipulator;
    private BasePlayerUINode centerManipulator;

    /**
     * These three panel states get no view in the container; they take part only in dispatch and
     * theme changes, and messageManipulator also gets first refusal in handleMessage.
     */
    private BasePlayerUINode gestureManipulator;
    private BasePlayerUINode progressManipulator;
    private BasePlayerUINode messageManipulator;
    private BasePlayerUINode sideManipulator;
    /**
     * Built lazily by createExtraView(1) and then reused; it stays null until that call succeeds.
     */
    private BasePlayerUINode preMiniManipulator;

    /**
     * Holds the RiskBlockManipulator; after initManipulators it is the last node in the broadcast
     * chain, so its result decides broadcast codes.
     */
    private BasePlayerUINode auxiliaryManipulator;

    private BasePlayerUINode auxManipulator;

    private BasePlayerUINode videoPreviewManipulator;

    private VideoFloatingMaskView floatingMaskView;
    private TextView messageView;

    private VideoSubtitleContainerView subtitleContainer;

    /**
     * mode selects presenters from the factory for primary, secondary and center, while variant is
     * passed only to createPresenter.
     */
    private int mode;
    private final int variant;

    public Manipulator(Context context, MessageHandler messageHandler, ManipulatorContext playerController,
            int mode, int variant) {
        super(context, messageHandler, playerController, null);
        this.mode = mode;
        this.variant = variant;
        // Only the root container exists after construction; every child but the overlay is null
        // until initManipulators runs.
        container = new ManipulatorContainer(this.context);
        overlayManipulator = new VideoSuperToolBarPresenter(this.context, this, this.playerController);
    }

    /**
     * Root view returned by getView and getContainerView; it behaves as a plain FrameLayout.
     */
    private class ManipulatorContainer extends FrameLayout {
        public ManipulatorContainer(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }
    }

    private void initManipulators() {
        // The child count makes the build run only once; rebuildViews empties the container first
        // so that this check lets it rebuild.
        if (container.getChildCount() > 0) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Add order fixes drawing order: later children are drawn above earlier ones, so the
        // risk-block and preview-tip layers end on top.
        primaryManipulator = manipulatorFactory.createFullScreenPresenter(mode, context, this, playerController);
        container.addView(primaryManipulator.getView(), layoutParams);

        secondaryManipulator = manipulatorFactory.createPresenter(mode, context, this, playerController, variant);
        container.addView(secondaryManipulator.getView(), layoutParams);

        controlManipulator = new FloatingMiniManipulator2(context, this, playerController);
        container.addView(controlManipulator.getView(), layoutParams);

        auxManipulator = new FloatingLittleWinController(context, this, playerController);
        container.addView(auxManipulator.getView(), layoutParams);

        sideManipulator = new SideBarManipulator(context, this, playerController);
        container.addView(sideManipulator.getView(), layoutParams);

        // These three are created without being added, so they have no place in the view tree.
        gestureManipulator = new ProjectionPanelState(context, this, playerController);
        progressManipulator = new PlaySpeedPanelState(context, this, playerController);
        messageManipulator = new VideoMorePanelState(context, this, playerController);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Center gravity keeps the center presenter's view centered instead of stretched from the
        // top-left.
        params.gravity = Gravity.CENTER;

        centerManipulator = manipulatorFactory.createCenterPresenter(mode, context, this, playerController);
        container.addView(centerManipulator.getView(), params);
        // Not kept in a field, so no message dispatch reaches this view after it is added.
        SimplePlayManipulatorView simplePlayManipulatorView =  new SimplePlayManipulatorView(context,this);
        container.addView(simplePlayManipulatorView,layoutParams);

        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        messageView.setTextColor(Color.WHITE);
        // The 10dp size is converted to pixels and passed with COMPLEX_UNIT_PX, so it is not
        // scaled a second time.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.convertDipToPixels(context, 10.0f));
        container.addView(messageView);

        floatingMaskView = new VideoFloatingMaskView(context);
        // The id lets code find the mask through the container's view lookup; it starts hidden.
        floatingMaskView.setId(ViewId.FLOATING_MASK_MANIPULATOR.getId());
        floatingMaskView.setVisibility(View.GONE);

        container.addView(floatingMaskView);
        subtitleContainer = new VideoSubtitleContainerView(context);
        // Index 0 places subtitles beneath every other child, so controls draw over them.
        container.addView(subtitleContainer, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        auxiliaryManipulator = new RiskBlockManipulator(context, this, playerController);
        container.addView(auxiliaryManipulator.getView(), layoutParams);

        videoPreviewManipulator = new VideoPreviewTipManipulator(context, this, playerController);
        container.addView(videoPreviewManipulator.getView(), layoutParams);

        release();
    }

    /**
     * Value pushed by the state matrix for a view: visible picks VISIBLE or GONE, and status is
     * set only for center-container rules, otherwise null.
     */
    static class DisplayState {
        DisplayState(boolean v) {
            visible = v;
            status = null;
        }

        DisplayState(boolean v, MediaPlayerStateData.DisplayStatus ds) {
            visible = v;
            status = ds;
        }

        public boolean visible;
        public MediaPlayerStateData.DisplayStatus status;
    }

    public View getContainerView() {
        return container;
    }

    /**
     * Forwards creation to six children in a fixed order; before initManipulators those fields are
     * null and nothing is called. The overlay, the three panel states, risk-block, preview-tip and
     * pre-mini presenters are not called here.
     */
    @Override
    public void onCreate() {
        if (primaryManipulator != null)
            primaryManipulator.onCreate();
        if (secondaryManipulator != null)
            secondaryManipulator.onCreate();
        if (auxManipulator != null) {
            auxManipulator.onCreate();
        }
        if (controlManipulator != null)
            controlManipulator.onCreate();
        if (sideManipulator != null)
            sideManipulator.onCreate();
        if (centerManipulator != null)
            centerManipulator.onCreate();
    }

    /**
     * Builds an extra view for an id, or returns null for an unknown id or a failed check.
     */
    @Nullable
    public View createExtraView(int viewId, Object param) {
        View view = null;
        switch (viewId) {
            case 1: {
                // Id 1 needs a Bundle whose "page_url" passes FunctionSwitch; any other param type
                // returns null without creating the presenter.
                if (param instanceof Bundle && FunctionSwitch.isPreCloudViewUrlAllowed(((Bundle) param).getString("page_url"))) {
                    if (preMiniManipulator==null) {
                        preMiniManipulator = new PreMiniManipulatorPresenter(context, this, playerController);
                    }

                    view = preMiniManipulator.getView();
                }
            }
            break;
            case 2:
                // Each call creates a new panel, so the returned view is not the one in the
                // container.
                controlManipulator = new FloatSideManipulatorPanel(context, this, playerController);
                view = controlManipulator.getView();
            break;
            case 3:
                // The mask for id 3 is not stored, so later messages do not reach it.
                view = new VideoFloatingMaskView(context);
                view.setId(ViewId.CORE_FLOATING_MASK_MANIPULATOR.getId());
                break;
        }
        return view;
    }

    public View getOverlayView() {
        return overlayManipulator != null ? overlayManipulator.getView() : null;
    }

    public void setManipulatorFactory(PresenterFactory manipulatorFactory) {
        // A null factory is ignored and the current one is kept.
        if (manipulatorFactory == null)
            return;
        this.manipulatorFactory = manipulatorFactory;
    }

    /**
     * Does nothing before the first build, because an empty container means initManipulators has
     * not run; afterwards it removes every child and builds all of them again.
     */
    public void rebuildViews() {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
            initManipulators();
        }
    }

    /**
     * Looks in secondary first, then primary, so the list holds at most two views in that order
     * and is empty if neither has the id.
     */
    public List<View> findViewById(int viewId) {
        List<View> list = new ArrayList<>();
        View view1 = null, view2 = null;
        if (secondaryManipulator != null) {
            if (secondaryManipulator.getView() != null)
                view2 = secondaryManipulator.getView().findViewById(viewId);
        }
        if (view2 != null)
            list.add(view2);
        if (primaryManipulator != null) {
            if (primaryManipulator.getView() != null)
                view1 = primaryManipulator.getView().findViewById(viewId);
        }
        if (view1 != null)
            list.add(view1);
        return list;
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * Upward messages from children: the more-panel state answers first, and if it declines the
     * message goes to the parent handler.
     */
    @Override
    public boolean handleMessage(int what, MessageData data, MessageData replyData) {
        if (messageManipulator != null && messageManipulator.handleMessage(what, data, replyData)) {
            return true;
        }
        return messageHandler.handleMessage(what, data, replyData);
    }

    /**
     * Routes each code to a fixed subset of children. Codes that break out of the switch report
     * true whatever the children returned; the broadcast group and codes 101, 133 and 143 return a
     * child's result instead, and unknown codes return false.
     */
    @Override
    public boolean dispatchMessage(int what, MessageData data, MessageData replyData) {
        boolean handle = false;
        switch (what) {
            // Only secondary receives code 12, and its result is ignored.
            case 12: {
                if (secondaryManipulator != null)
                    secondaryManipulator.dispatchMessage(what, data, replyData);
                break;
            }
            case 17:
            case 18:
            case 22:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 83:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 92:
            case 93:
            case 95:
            case 96:
            case 97:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 115:
            case 116:
            case 117:
            case 120:
            case 121:
            case 122:
            case 124:
            case 125:
            case 126:
            case 130:
            case 131:
            case 132:
            case 151:
            case 152:
                // 依次分发给各子节点，结果取最后一个参与计算的非空节点
                handle = true;
                // Starting at true means the call reports handled when all nine nodes are null.
                // After a build the risk-block node is last and decides: primary true and
                // auxiliary false gives false.
                if (primaryManipulator != null) {
                    handle = primaryManipulator.dispatchMessage(what, data, replyData);
                }
                if (secondaryManipulator != null) {
                    handle = secondaryManipulator.dispatchMessage(what, data, replyData);
                }
                if (controlManipulator != null) {
                    handle = controlManipulator.dispatchMessage(what, data, replyData);
                }
                if (centerManipulator != null) {
                    handle = centerManipulator.dispatchMessage(what, data, replyData);
                }
                if (overlayManipulator != null) {
                    handle = overlayManipulator.dispatchMessage(what, data, replyData);
                }
                if (gestureManipulator != null) {
                    handle = gestureManipulator.dispatchMessage(what, data, replyData);
                }
                if (progressManipulator != null) {
                    handle = progressManipulator.dispatchMessage(what, data, replyData);
                }
                if (messageManipulator != null) {
                    handle = messageManipulator.dispatchMessage(what, data, replyData);
                }
                if (auxiliaryManipulator != null) {
                    handle = auxiliaryManipulator.dispatchMessage(what, data, replyData);
                }
                // The pre-mini and preview-tip nodes receive the message, but their results do not
                // change the return value.
                if (preMiniManipulator != null) {
                    preMiniManipulator.dispatchMessage(what, data, replyData);
                }
                if (videoPreviewManipulator != null) {
                    videoPreviewManipulator.dispatchMessage(what, data, replyData);
                }
                return handle;
            case 20:
                // data must be non-null, since the text is read from its key 0; this branch shows
                // the view but never hides it.
                if (messageView != null) {
                    if (messageView.getVisibility() != View.VISIBLE)
                        messageView.setVisibility(View.VISIBLE);
                    messageView.setText((CharSequence) data.get(0));
                }
                break;
            case 23:
            case 134:
            case 142:
            case 153:
            case 154:
                // These codes fall through, so primary receives them once here and again after the
                // preview tip.
                if (primaryManipulator != null)
                    primaryManipulator.dispatchMessage(what, data, replyData);
                // 继续执行下一分支
            case 145:
            case 146:
                if (videoPreviewManipulator != null) {
                    videoPreviewManipulator.dispatchMessage(what, data, replyData);
                }
                if (primaryManipulator != null) {
                    primaryManipulator.dispatchMessage(what, data, replyData);
                }
                break;
            // With null data nothing changes; otherwise key 26 turns floating mode on the mask on
            // or off and makes secondary's visibility the opposite.
            case 31:
                if (floatingMaskView != null) {
                    boolean enabled = false;
                    if (data != null) {
                        enabled = (boolean) data.get(26);
                        floatingMaskView.setFloatingMode(enabled);
                        // floatingMaskView is non-null only after initManipulators, which also
                        // sets secondaryManipulator.
                        secondaryManipulator.onVisibilityChanged3(!enabled);
                    }
                }
                break;
            case 32:
            // Any of these three codes triggers the one-time build of the children.
            case 33:
            case 34:
                initManipulators();
                break;
            case 77:
            case 78:
            case 81:
            case 82:
            case 84:
            case 141:
            case 148:
            case 149:
                if (primaryManipulator != null) {
                    primaryManipulator.dispatchMessage(what, data, replyData);
                }
                break;
            case 80:
            case 91:
                // Codes 80 and 91 reach only the pre-mini presenter, so they do nothing until
                // createExtraView(1) has made it.
                if (preMiniManipulator != null) {
                    preMiniManipulator.dispatchMessage(what, data, replyData);
                }
                break;
            case 101:
            case 133:
            case 143: {
                // The center presenter's own result is returned; if it is null the branch breaks
                // and reports true.
                if (centerManipulator != null) {
                    return centerManipulator.dispatchMessage(what, data, replyData);
                }
                break;
            }
            // Subtitle codes read typed values from fixed data keys: 92 text, 26 boolean, 93
            // integer offset, 109 and 110 float scales; data must be non-null for every one except
            // 111 and 140.
            case 111:
                if (subtitleContainer != null) {
                    subtitleContainer.release();
                }
                break;
            case 112:
                if (subtitleContainer != null) {
                    subtitleContainer.setSubtitle((String) data.get(92), (Boolean) data.get(26));
                }
                break;
            case 113:
                if (subtitleContainer != null) {
                    subtitleContainer.setSubtitleVisible((Boolean) data.get(26));
                }
                break;
            case 114:
                if (subtitleContainer != null) {
                    subtitleContainer.setBottomOffset((Integer) data.get(93));
                }
                break;
            case 135:
                if (subtitleContainer != null) {
                    subtitleContainer.setLineSpacingScale((Float) data.get(109));
                }
                break;
            case 136:
                if (subtitleContainer != null) {
                    subtitleContainer.setTextScale((Float) data.get(110));
                }
                break;
            case 138:
                if (subtitleContainer != null) {
                    subtitleContainer.updateSampleText((Boolean) data.get(26));
                }
                break;
            case 139:
                if (subtitleContainer != null) {
                    subtitleContainer.showSample((Boolean) data.get(26));
                }
                break;
            case 140:
                if (subtitleContainer != null) {
                    subtitleContainer.hideSample();
                }
                break;
            case 144:
            case 147:
                if (videoPreviewManipulator != null) {
                    videoPreviewManipulator.dispatchMessage(what, data, replyData);
                }
                break;
            // handle is still false here, so unknown codes report unhandled.
            default:
                return handle;
        }
        return true;
    }

    /**
     * Subscribes this node to display-status changes only.
     */
    @Override
    protected void collectStates(List<Class<?>> states) {
        states.add(MediaPlayerStateData.DisplayStatus.class);
    }

    /**
     * For each of six manipulator view ids, pairs a visible state with an include rule for its own
     * display status and a hidden state with an exclude rule built from the bitwise complement of
     * that status value.
     */
    @Override
    protected void onStateDataReady(MediaPlayerStateData<Manipulator.DisplayState> stateData) {
        stateData.allowStates(ViewId.FULL_MANIPULATOR.getId());
        stateData.includeStates(new int[]{MediaPlayerStateData.DisplayStatus.FullScreen.value()});
        stateData.addState(new Manipulator.DisplayState(true));
        stateData.excludeStates(~MediaPlayerStateData.DisplayStatus.FullScreen.value());
        stateData.addState(new Manipulator.DisplayState(false));

        stateData.allowStates(ViewId.MINI_MANIPULATOR.getId());
        stateData.includeStates(new int[]{MediaPlayerStateData.DisplayStatus.MiniScreen.value()});
        stateData.addState(new Manipulator.DisplayState(true));
        stateData.excludeStates(~MediaPlayerStateData.DisplayStatus.MiniScreen.value());
        stateData.addState(new Manipulator.DisplayState(false));

        stateData.allowStates(ViewId.FLOATING_MINI_MANIPULATOR.getId());
        stateData.includeStates(new int[]{MediaPlayerStateData.DisplayStatus.FloatingMini.value()});
        stateData.addState(new Manipulator.DisplayState(true));
        stateData.excludeStates(~MediaPlayerStateData.DisplayStatus.FloatingMini.value());
        stateData.addState(new Manipulator.DisplayState(false));

        stateData.allowStates(ViewId.FLOATING_LITTLE_MANIPULATOR.getId());
        stateData.includeStates(new int[]{MediaPlayerStateData.DisplayStatus.FloatingLittle.value()});
        stateData.addState(new Manipulator.DisplayState(true));
        stateData.excludeStates(~MediaPlayerStateData.DisplayStatus.FloatingLittle.value());
        stateData.addState(new Manipulator.DisplayState(false));

        stateData.allowStates(ViewId.FLOATING_AUDIO_MANIPULATOR.getId());
        stateData.includeStates(new int[]{MediaPlayerStateData.DisplayStatus.FloatingAudio.value()});
        stateData.addState(new Manipulator.DisplayState(true));
        stateData.excludeStates(~MediaPlayerStateData.DisplayStatus.FloatingAudio.value());
        stateData.addState(new Manipulator.DisplayState(false));

        stateData.allowStates(ViewId.SIMPLE_PLAY_MANIPULATOR.getId());
        stateData.includeStates(new int[]{MediaPlayerStateData.DisplayStatus.SimplePlay.value()});
        stateData.addState(new Manipulator.DisplayState(true));
        stateData.excludeStates(~MediaPlayerStateData.DisplayStatus.SimplePlay.value());
        stateData.addState(new Manipulator.DisplayState(false));

        // The center container gets six rules, one per status. It stays visible for mini,
        // full-screen, floating-mini and floating-little and hides for floating-audio and
        // simple-play, and each state carries its status for the listener.
        stateData.allowStates(ViewId.CENTER_CONTAINER.getId());
        stateData.excludeStates(MediaPlayerStateData.DisplayStatus.MiniScreen.value());
        stateData.addState(new Manipulator.DisplayState(true, MediaPlayerStateData.DisplayStatus.MiniScreen));
        stateData.excludeStates(MediaPlayerStateData.DisplayStatus.FullScreen.value());
        stateData.addState(new Manipulator.DisplayState(true, MediaPlayerStateData.DisplayStatus.FullScreen));
        stateData.excludeStates(MediaPlayerStateData.DisplayStatus.FloatingMini.value());
        stateData.addState(new Manipulator.DisplayState(true, MediaPlayerStateData.DisplayStatus.FloatingMini));
        stateData.excludeStates(MediaPlayerStateData.DisplayStatus.FloatingLittle.value());
        stateData.addState(new Manipulator.DisplayState(true, MediaPlayerStateData.DisplayStatus.FloatingLittle));
        stateData.excludeStates(MediaPlayerStateData.DisplayStatus.FloatingAudio.value());
        stateData.addState(new Manipulator.DisplayState(false, MediaPlayerStateData.DisplayStatus.FloatingAudio));
        stateData.excludeStates(MediaPlayerStateData.DisplayStatus.SimplePlay.value());
        stateData.addState(new Manipulator.DisplayState(false, MediaPlayerStateData.DisplayStatus.SimplePlay));
        stateData.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int code, Object value) {
                Manipulator.DisplayState state = (Manipulator.DisplayState) value;
                View view = container.findViewById(code);
                if (view != null && state != null) {
                    view.setVisibility(state.visible ? View.VISIBLE : View.GONE);
                    // Only the center container forwards the status, so the center presenter can
                    // adapt its layout to the current display mode.
                    if (view.getId() == ViewId.CENTER_CONTAINER.getId() && centerManipulator != null) {
                        centerManipulator.onDisplayStatusChanged(state.status);
                    }
                }
            }
        });
    }

    /**
     * Theme changes reach primary, secondary, side, the mask and the three panel states; control,
     * center, overlay and the remaining nodes are not notified here.
     */
    @Override
    public void onThemeChanged() {
        if (primaryManipulator != null)
            primaryManipulator.onThemeChanged();
        if (secondaryManipulator != null)
            secondaryManipulator.onThemeChanged();
        if (sideManipulator != null)
            sideManipulator.onThemeChanged();
        if (floatingMaskView!= null)
            floatingMaskView.onThemeChanged();
        if (gestureManipulator != null)
            gestureManipulator.onThemeChanged();
        if (progressManipulator != null)
            progressManipulator.onThemeChanged();
        if (messageManipulator != null)
            messageManipulator.onThemeChanged();
    }
}
