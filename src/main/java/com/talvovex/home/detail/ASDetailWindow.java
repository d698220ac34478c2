/*
 * Hosts an ASDetailContainer as a full-screen, immersive window with a black background, and
 * adjusts it as the window manager moves windows. Window states from onWindowStateChange drive
 * listener registration, navigation-bar visibility, data loading and exposure stats, and are then
 * passed on to the current card. onWindowSwitch decides whether playback stays visible when other
 * windows cover or uncover this one. Events registered in state 12 update every template in the
 * adapter, and both back presses and action 4 leave through onWindowExitEvent.
 */
package com.talvovex.home.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.EventListener2;
import analytics.EventRegistry;

import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.view2.ViewUtilsKt;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.card.ASDetailAbsCard;
import com.talvovex.home.detail.card.widget.ASDetailCreateInfoDialog;
import com.talvovex.xlist.XTriggerType;
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType;
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.ui.dialogwindow.DialogWindow;

import immersive.ImmersiveBarUtil;
import action.ActionHandler;

import app.card.factory.ItemModel;

import event.NotificationIds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ASDetailWindow extends AbsWindow
        implements ActionHandler, WindowCallbacks, ExtraPageInfo, EventListener2, WindowSwitchListener {

    private WindowManager2 windowManager;
    private ASDetailConfig config;
    private ASDetailContainer container;
    /**
     * Built lazily by getExtras and never reset, so it reflects the card that was current on the
     * first call.
     */
    private Map<String, String> extras = null;

    public ASDetailWindow(Context context, WindowManager2 windowManager, ASDetailConfig config) {
        super(context);

        this.windowManager = windowManager;
        this.config = config;

        setWindowNickName("ASDetailWindow");
        setEnableSwipeGesture(true);
        setEnableEdgeSlide(true);

        setWindowStatusBarMode(1);
        setStatusBarShow(false);

        mStatusBarParam.setImmersive(true);

        getLayerContainer().setBackgroundColor(Color.BLACK);

        container = new ASDetailContainer(getContext(), this.config, this);
        addLayer(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        onThemeChanged();

        // Registers this window as its own callback handler, which the overrides below implement.
        setWindowCallBacks(this);
    }

    /**
     * Walks from the window at the manager's current index toward the back via getWindowBehind and
     * returns the first ASDetailWindow found, or null if the walk ends without one. onWindowSwitch
     * uses it to check whether this is the topmost detail window.
     */
    private ASDetailWindow getTopASDetailWindow() {
        AbsWindow window = windowManager.getWindowAt(windowManager.getCurrentIndex());
        if (window == null) {
            return null;
        }

        while (window != null) {
            if (window instanceof ASDetailWindow) {
                return (ASDetailWindow) window;
            }

            window = windowManager.getWindowBehind(window);
        }

        return null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow currentWindow, int keyCode, KeyEvent event) {
        // The top layer gets the key first, so a layer that consumes back keeps the window open.
        if (topLayerHandleKeyEvent(event)) {
            return true;
        }

        if (currentWindow == null) {
            return false;
        }

        // Only the release of back exits; the press falls through and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(true);
            return true;
        }

        return false;
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefixAndTwoParts(
                ASClientEventModel.INSTANCE.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW ? "recommend" : "template_detail",
                "card", "stay_time");
    }

    @Override
    public String getPageName() {
        return ASClientEventModel.INSTANCE.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW ? "Page_home_recommend" : "Page_home_template_detail";
    }

    @Override
    public Map<String, String> getExtras() {
        if (extras == null) {
            // The HashMap copy detaches the cached map from the one buildExtras returns.
            extras = new HashMap<>(ASDetailStatHelper.buildExtras(config, container.getCurrentCardData(), null));
        }
        return extras;
    }

    public ASDetailContainer getContainer() {
        return container;
    }

    @Override
    public boolean handleAction(int actionId, Map<Object, Object> args, Map<Object, Object> map) {
        // Only action 4 does anything, leaving through onWindowExitEvent; every id, handled or
        // not, returns true.
        switch (actionId) {
            case 4:
                onWindowExitEvent(true);
                break;
        }
        return true;
    }

    @Override
    public View onGetViewBehind(View nonnullCurrentView) {
        return windowManager.getWindowBehind(this);
    }

    @Override
    public void popBackgroundWindow(AbsWindow currentWindow) {

    }

    @Override
    public void onWindowStateChange(AbsWindow currentWindow, byte state) {
        // States 0, 1 and 2 hide the navigation bar, 4 and 5 show it, and other states leave it as
        // it is. The cast requires the window's context to be an Activity.
        switch (state) {
            case 0:
            case 1:
            case 2:
                NavigationBarManager.getInstance().hideNavigationBar((Activity) getContext());
                break;
            case 4:
            case 5:
                NavigationBarManager.getInstance().showNavigationBar((Activity) getContext());
                break;
        }

        // This second switch runs after the bar update; state 1 is handled in both switches.
        switch (state) {
            case 0:
                container.setPlaybackVisible(true);

                // With no items yet, the first load is posted 10 ms later with an Auto trigger
                // instead of running inside the state callback.
                if (container.getListCount() == 0) {
                    postDelayed(() -> container.requestData(true, XTriggerType.Auto), 10);
                }
                break;
            case 3:
                container.dismissMorePopup();
                break;
            case 1:
                // More data is requested only when some items exist; the comment panel opens 50 ms
                // later either way.
                if (container.getListCount() > 0) {
                    container.requestData(false, XTriggerType.Auto_More);
                }

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.openCommentPanel();
                    }
                }, 50);
                break;
            case 13: {
                // State 13 undoes state 12: listeners are removed from every key, the window
                // leaves the manager, and the current card is told to stop playing.
                EventRegistry.instance.removeListenerFromAllKeys(this);
                windowManager.removeWindow(this);

                ASDetailAbsCard goodsCard = container.getCurrentCard();
                if (goodsCard != null) {
                    goodsCard.updatePlayState(false, 1);
                }

                container.getCurrentCardData();
                break;
            }
            case 12: {
                EventRegistry eventRegistry = EventRegistry.instance;
                // These three keys are the ones onEvent handles.
                eventRegistry.addListener("aigc_template_interact_info_update", this);
                eventRegistry.addListener("aigc_template_follow_status_change", this);
                eventRegistry.addListener(String.valueOf(NotificationIds.FOREGROUND_CHANGED), this);

                windowManager.addWindow(this);

                ItemModel currentCardData = container.getCurrentCardData();
                HashMap<String, String> map = new HashMap<>();
                // The exposure stat logs under the scene's page name and prefix, with extras built
                // from the card that is current at this moment.
                StatAgent.expose(StatEvent.build(
                        ASClientEventModel.INSTANCE.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW ? "Page_home_recommend" : "Page_home_template_detail",
                        "template_detail_expose",
                        SpmUtils.withPrefixAndTwoParts(ASClientEventModel.INSTANCE.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW ? "recommend" : "template_detail", "page", "expose"),
                        "ai_mobile_pic"), ASDetailStatHelper.buildExtras(config, currentCardData, map));
                break;
            }
        }

        // The current card sees every state, including ones neither switch handles, and only after
        // the window has done its own work.
        if (container.getCurrentCard() != null) {
            container.getCurrentCard().onStateChanged(state);
        }
    }

    @Override
    public void onEvent(@NonNull String eventName, @Nullable Object obj) {
        // Both template events apply the JSON payload to every template item in the adapter and
        // then call notifyDataSetChanged once after the loop. Payloads that are not JSONObject are
        // ignored, and items holding other data types are skipped.
        if ("aigc_template_follow_status_change".equals(eventName)) {
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                for (ItemModel itemModel : container.getAdapter().getItems()) {
                    if (itemModel.getData() instanceof ASHomeIdeaTemplateData) {
                        ASHomeUtil.updateAuthorFollow((ASHomeIdeaTemplateData) itemModel.getData(), jsonObject);
                    }
                }
                container.getAdapter().notifyDataSetChanged();
            }
        } else if ("aigc_template_interact_info_update".equals(eventName)) {
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                for (ItemModel itemModel : container.getAdapter().getItems()) {
                    if (itemModel.getData() instanceof ASHomeIdeaTemplateData) {
                        ASHomeUtil.updateInteractInfo((ASHomeIdeaTemplateData) itemModel.getData(), jsonObject);
                    }
                }
                container.getAdapter().notifyDataSetChanged();
            }
        } else if (String.valueOf(NotificationIds.FOREGROUND_CHANGED).equals(eventName)) {
            // Foreground changes affect playback only while this window is on top; playback
            // visibility then follows RuntimeSettings.sIsForeground.
            if (windowManager.getTopWindow() == this) {
                container.setPlaybackVisible(RuntimeSettings.sIsForeground);
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean fromKeyBack) {
        windowManager.exitWindow(fromKeyBack);
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow fromWindow, AbsWindow toWindow, boolean manually) {
        // When this window is the one being left, the scene type switches to IMMERSIVE_FLOW, the
        // activity enters immersive mode, the navigation bar hides and playback is marked visible.
        if (fromWindow == this) {
            ASClientEventModel.INSTANCE.setSceneType(AIStudioSceneType.IMMERSIVE_FLOW);

            ImmersiveBarUtil.enterImmersive((Activity) getContext());
            NavigationBarManager.getInstance().hideNavigationBar((Activity) getContext());
            container.setPlaybackVisible(true);
        } else if (toWindow == this) {
            // When the switch targets this window, a panel source changes nothing here; any other
            // source stops playback and shows the navigation bar.
            if (!ASHomeUtil.isPanelWindow(fromWindow)) {
                container.setPlaybackVisible(false);
                NavigationBarManager.getInstance().showNavigationBar((Activity) getContext());
            }
        } else {
            // For switches between two other windows, nothing happens while this window is still
            // on top; the early return also skips the dialog check at the end.
            if (windowManager.getTopWindow() == this) {
                return;
            }

            // Example: with this window, then panel A, then panel B at the current index, the walk
            // visits B and then A, both panels, so playback keeps the view's visibility; a
            // non-panel window in between makes it false. If this is not the topmost detail window
            // or the source is not a panel, playback stops and the method returns.
            if (this == getTopASDetailWindow() && ASHomeUtil.isPanelWindow(fromWindow)) {
                // keep playing only while every window stacked above this one is a panel
                boolean visible = ViewUtilsKt.isViewVisible(this);
                AbsWindow cur = windowManager.getWindowAt(windowManager.getCurrentIndex());
                while (cur != null && cur != this) {
                    if (!ASHomeUtil.isPanelWindow(cur)) {
                        visible = false;
                    }

                    cur = windowManager.getWindowBehind(cur);
                }
                container.setPlaybackVisible(visible);
            } else {
                container.setPlaybackVisible(false);
                return;
            }
        }

        // When the switch comes from a dialog window showing the create-info dialog, the
        // navigation bar is hidden again; this is reached after every branch that did not return.
        if (fromWindow instanceof DialogWindow) {
            if (((DialogWindow) fromWindow).getDialogLayer() instanceof ASDetailCreateInfoDialog) {
                NavigationBarManager.getInstance().hideNavigationBar((Activity) getContext());
            }
        }
    }

}
