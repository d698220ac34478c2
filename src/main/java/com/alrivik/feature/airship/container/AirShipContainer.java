/*
 * Builds the airship window's layered view. A DefaultViewFactory creates a banner, slide bar,
 * action bar and content view, and the BaseContainer setters attach them in an order chosen by the
 * config type. The config, held by the base class as state, drives both the creation of these
 * parts and the statistics sent from the banner callback. That callback reports load failures
 * through StatAgent and displays through AirShipStatistics. A video container is built once with
 * this container as host, and theme changes are pushed down to each part that listens for them.
 */
package com.alrivik.feature.airship.container;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.uc.push.data.PushMsg;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.airship.AirShipConfig;
import com.alrivik.feature.airship.AirShipStatistics;
import com.alrivik.feature.airship.AirShipWindow;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.feature.airship.model.cms.AirShipFatigueHelper;
import com.alrivik.feature.video.web.IVideoContainer;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.HashMap;

import airship.container.ActionHandler;
import airship.container.ContentView;
import airship.container.DefaultViewFactory;
import airship.container.ViewFactory;
import app.airship.video.AirShipVideoContainerFactory;
import json.mapper.JsonMapper;

public class AirShipContainer extends BaseContainer implements AirShipHost {
    private ViewFactory viewFactory;
    private AirShipWindow airShipWindow;
    private IVideoContainer videoContainer;
    private AirShipStatistics statHelper;
    /**
     * Passed to the banner only. Both methods read airShipWindow, statHelper and state at call
     * time, so they rely on the constructor having set them. As a field initializer it runs after
     * the super constructor and before the constructor body, so it is already non-null when
     * createBanner receives it.
     */
    ActionHandler callback = new ActionHandler() {

        @Override
        public void onAction(String mLoadStart, String mLoadFinish) {
            // Slide-up is reported only when the swipe factor is exactly 1.0; a partial swipe such
            // as 0.5 gives "0".
            boolean slideUp = airShipWindow.getSwipeFactor() == 1.0;
            HashMap<String, String> map = new HashMap<>();
            map.put("ev_ct", "airship");
            if ("web".equals(state.getType()) && state.getWebWindow() != null) {
                // The URL is percent-encoded with Uri.encode before it goes into the event.
                map.put("url", Uri.encode(state.getWebWindow().url));
                // The push item id and title are added only for push-sourced web windows with
                // non-empty push data, which is parsed from JSON into a PushMsg.
                if (state.getWebWindow().source == WebWindowParams.SOURCE_PUSH && !TextUtils.isEmpty(state.getWebWindow().pushData)) {
                    PushMsg msg = JsonMapper.fromJson(state.getWebWindow().pushData, PushMsg.class);
                    map.put("itemid", msg.msgId);
                    map.put("title", msg.title);
                }
            } else if ("window".equals(state.getType())) {
                map.put("page_id", state.getPageId());
            }
            map.put("position", state.getPosition());
            map.put("entry", state.getEntry().value());
            map.put("pic_url", state.getBannerData().getPicUrl());
            map.put("load_type", mLoadFinish);
            map.put("slide_up", slideUp ? "1" : "0");
            map.put("turn", String.valueOf(AirShipFatigueHelper.getTurn()));
            // Sends one custom event with id 19999 and name airship_banner_load_failed, carrying
            // the fields gathered above; the remaining arguments are passed as null.
            StatAgent.customEvent(null, 19999, "airship_banner_load_failed", null, null, null, map);
        }

        @Override
        public void onUrl(String url) {
            boolean slideUp = airShipWindow.getSwipeFactor() == 1.0;
            // Counts a banner display, using the same exact-1.0 slide-up rule as the failure
            // event.
            statHelper.sendBannerDisplay(state, slideUp);
        }
    };

    public AirShipContainer(Context context, AirShipWindow window, AirShipConfig config) {
        // The base constructor stores config as state and registers this container on the window's
        // lifecycle, so the content view created below receives the later lifecycle events.
        super(context, window.getLifecycle(), config);
        statHelper = new AirShipStatistics(config);
        airShipWindow = window;
        viewFactory = new DefaultViewFactory();
        AirShipVideoContainerFactory factory = new AirShipVideoContainerFactory();
        // The video container is created before any view, with this container passed in as its
        // host.
        videoContainer = factory.createContainer(window, this, state);
        // Both branches create the same parts; only the order differs. In a FrameLayout, children
        // added later draw on top. For the "window" type, the content view (which BaseContainer
        // lays out from the top at full height) therefore sits under the slide and action bars.
        // For other types the content is added last.
        if ("window".equals(state.getType())) {
            // The banner, slide bar and action bar are attached only when the factory returns one,
            // while the content view is always passed to setContentView.
            bannerView = viewFactory.createBanner(getContext(), this, state, callback);
            if (bannerView != null) {
                setBannerView(bannerView);
            }
            contentView = viewFactory.createContent(getContext(), this, state);
            setContentView(contentView);

            slideBar = viewFactory.createSlideBar(getContext(), this, state);
            if (slideBar != null) {
                setSlideBar(slideBar);
            }

            actionBar = viewFactory.createActionBar(getContext(), this, state);
            if (actionBar != null) {
                setActionBar(actionBar);
            }
        } else {
            bannerView = viewFactory.createBanner(getContext(), this, state, callback);
            if (bannerView != null) {
                setBannerView(bannerView);
            }

            slideBar = viewFactory.createSlideBar(getContext(), this, state);
            if (slideBar != null) {
                setSlideBar(slideBar);
            }

            actionBar = viewFactory.createActionBar(getContext(), this, state);
            if (actionBar != null) {
                setActionBar(actionBar);
            }
            contentView = viewFactory.createContent(getContext(), this, state);
            setContentView(contentView);
        }
        // No tool bar is built here; it stays null unless setToolBar is called later.
        toolBar = null;
        // Applies the current theme once to the parts just attached.
        onThemeChanged();

    }


    public View getSlideBar() {
        return slideBar;
    }

    public View getActionBar() {
        return actionBar;
    }

    public View getToolBar() {
        return toolBar;
    }

    public View getBanner() {
        return bannerView;
    }

    @Override
    public ContentView getContentView() {
        return contentView;
    }


    @Override
    public AirShipWindow getAirShipWindow() {
        return airShipWindow;
    }

    @Override
    public boolean isCurrentWindow() {
        // Reports false when no window is held.
        return null != airShipWindow && airShipWindow.isCurrentWindow();
    }


    @Override
    public void onThemeChanged() {
        // Each part is notified only if it implements ThemeChangeListener. The tool bar is
        // included so that one set later through setToolBar is also notified.
        if (null != slideBar && slideBar instanceof ThemeChangeListener) {
            ((ThemeChangeListener) slideBar).onThemeChanged();
        }
        if (null != actionBar && actionBar instanceof ThemeChangeListener) {
            ((ThemeChangeListener) actionBar).onThemeChanged();
        }
        if (null != contentView && contentView instanceof ThemeChangeListener) {
            ((ThemeChangeListener) contentView).onThemeChanged();
        }
        if (null != toolBar && toolBar instanceof ThemeChangeListener) {
            ((ThemeChangeListener) toolBar).onThemeChanged();
        }
        if (null != bannerView && bannerView instanceof ThemeChangeListener) {
            ((ThemeChangeListener) bannerView).onThemeChanged();
        }
    }

    @Override
    public IVideoContainer getVideoContainer() {
        return videoContainer;
    }

    /**
     * With fillParent true the bars become GONE, and BaseContainer's measure and layout then count
     * them as zero height. For types other than "window" this lets the content take the
     * container's whole height. Passing false shows the bars again; the banner is not touched
     * either way.
     */
    public void setContentFillParent(boolean fillParent) {
        if (fillParent) {
            if (null != slideBar) {
                slideBar.setVisibility(GONE);
            }
            if (null != actionBar) {
                actionBar.setVisibility(GONE);
            }
            if (null != toolBar) {
                toolBar.setVisibility(GONE);
            }
        } else {
            if (null != slideBar) {
                slideBar.setVisibility(VISIBLE);
            }
            if (null != actionBar) {
                actionBar.setVisibility(VISIBLE);
            }
            if (null != toolBar) {
                toolBar.setVisibility(VISIBLE);
            }
        }

        invalidate();
    }
}
