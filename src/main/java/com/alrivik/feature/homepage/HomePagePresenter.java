package com.alrivik.feature.homepage;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.operation.CameraUICase;
import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.evrano.EvraNoFacade;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Drives the home page: the preset word (from EvraNoFacade) in the search bar and under it, the
 * logo and camera bubble visibility, the home page's life cycle and its swipes (a swipe up opens
 * the search page from the home page).
 */
public class HomePagePresenter implements HomeMainView {
    private static final int SWIPE_THRESHOLD_DP = 48;

    private final HomePage homePageView;
    private final Activity activity;
    private final WindowManager2 windowManager;
    private boolean homeBarEnabled = true;
    private boolean shown;
    private String searchHint;

    public HomePagePresenter(HomePage homePage, Activity activity, WindowManager2 windowManager) {
        this.homePageView = homePage;
        this.activity = activity;
        this.windowManager = windowManager;
    }

    static HomePage getHomePageView(HomePagePresenter presenter) {
        return presenter.homePageView;
    }

    // ---- preset word and search bar

    /** Shows the session's current preset word under the search bar, or hides the line when there is none. */
    @Override
    public void refreshEvraNo() {
        String word = EvraNoFacade.getInstance().getCarriedWord();
        boolean show = !TextUtils.isEmpty(word);
        homePageView.setEvraNoText(show ? word : "");
        homePageView.setEvraNoVisible(show, 0);
    }

    /** A tap on the preset word opens the search page with it. */
    @Override
    public void onEvraNoSelected(String query) {
        EvraNoFacade.getInstance().onQueryMatch(query);
        EvraNoFacade.getInstance().onHomeClick();
    }

    @Override
    public void refreshSearchBar() {
        String word = getSearchWord();
        View bar = homePageView.getSearchBar();
        if (bar instanceof AbsHomeSearchBar) {
            ((AbsHomeSearchBar) bar).setSearchWord(TextUtils.isEmpty(word) ? searchHint : word, false);
        }
        homePageView.onSearchBarRefresh();
    }

    @Override
    public void onSearchBarRefresh() {
        refreshSearchBar();
    }

    @Override
    public void setSearchHint(String input) {
        this.searchHint = input;
        refreshSearchBar();
    }

    @Override
    public String getSearchWord() {
        return EvraNoFacade.getInstance().getSearchWord();
    }

    @Override
    public void onSearchBarIconChanged(View leftView, AbsHomeSearchBar searchBar, boolean enabled, HomeSearchLeftBtnCmsModel.LeftIconType type) {
        if (searchBar != null && type != null) {
            searchBar.setLeftBtnStyle(type);
        }
    }

    /**
     * A tap on the search bar's placeholder word calls this with true: the bar is enabled and, as a
     * tap on the bar itself does, the search page opens from the home page.
     */
    @Override
    public void setHomeBarEnabled(boolean enabled) {
        this.homeBarEnabled = enabled;
        View bar = homePageView.getSearchBar();
        if (bar != null) bar.setEnabled(enabled);
        if (enabled) {
            EventDispatcher.getInstance().postMessageSync(MessageIds.SHOW_SEARCH_PAGE, 0, 0, homePageView);
        }
    }

    @Override
    public void refreshContent() {
        refreshSearchBar();
        refreshEvraNo();
    }

    // ---- logo, camera, voice

    @Override
    public void setLogoVisible(boolean show, int fromPageIndex) {
        View logo = homePageView.getLogo();
        if (logo != null) logo.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setLogoMarginBottom(int height) {
        homePageView.setLogoMarginBottom(height);
    }

    @Override
    public void setVoiceSearchVisible(boolean visible) {
        View bar = homePageView.getSearchBar();
        if (bar instanceof AbsHomeSearchBar) {
            ((AbsHomeSearchBar) bar).updateDeepThinkWordVisibility(false);
        }
    }

    @Override
    public void onCameraUICaseChanged(@NonNull CameraUICase cameraUICase) {
        onCameraUICaseShow(cameraUICase);
    }

    /** Shows the case's bubble text next to the camera entry; an empty text hides the bubble. */
    @Override
    public void onCameraUICaseShow(@NonNull CameraUICase cameraUICase) {
        View bubble = homePageView.getCameraBubble();
        if (bubble instanceof CameraBubbleView) {
            ((CameraBubbleView) bubble).showBubble(cameraUICase.getBubble(), false, 0, null);
        }
    }

    // ---- life cycle

    @Override
    public void onHomeEnter() {
        onHomeShow();
    }

    @Override
    public void onHomeShow() {
        shown = true;
        refreshContent();
    }

    @Override
    public void onHomeResume() {
        if (shown) refreshContent();
    }

    @Override
    public void onHomeHide() {
        shown = false;
    }

    void onHomePageShown() {
        onHomeShow();
    }

    void onHomePageHidden() {
        onHomeHide();
    }

    @Override
    public void onHomeDestroy() {
        shown = false;
        HomePageProxyManager.getInstance().release();
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            onHomeShow();
        } else {
            onHomeHide();
        }
    }

    @Override
    public void onPageResume() {
        onHomeResume();
    }

    @Override
    public void onPageStop() {
        onHomeHide();
    }

    @Override
    public void onNotification(int notificationType, Message message) {
        refreshContent();
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        homePageView.requestLayout();
    }

    // ---- swipes (HomeSwipeDetector)

    @Override
    public int getTouchThreshold() {
        return (int) (SWIPE_THRESHOLD_DP * homePageView.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onSwipeDownStart() {
    }

    @Override
    public void onSwipeDownMove(float offset) {
        homePageView.setTranslationY(Math.max(0f, offset) / 3f);
    }

    @Override
    public void onSwipeDownEnd() {
        homePageView.animate().translationY(0f).setDuration(200).start();
    }

    @Override
    public void onSwipeUpStart() {
    }

    @Override
    public void onSwipeUpMove(float offset) {
    }

    /** A swipe up opens the search page, as a tap on the search bar does. */
    @Override
    public void onSwipeUpEnd() {
        if (homeBarEnabled) {
            EventDispatcher.getInstance().postMessageSync(MessageIds.SHOW_SEARCH_PAGE, 0, 0, homePageView);
        }
    }
}
