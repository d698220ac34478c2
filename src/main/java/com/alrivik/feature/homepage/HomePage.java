package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.operation.CameraUICase;
import com.alrivik.business.promotion.homenote.view.NoteView;
import com.alrivik.feature.aiagenttask.AiAgentTaskFloatPanel;
import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.feature.integration.calveren.widget.CalveRenWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.homepage2.HomeSearchBarFactory;
import dialog2.CropRect;
import fennelin.FenneLin;
import fennelin.PriorityFenneLin;
import message.EventDispatcher;
import message.MessageIds;
import presenter.BasePresenter;
import window.stack.WindowStackApi;

/**
 * The app's home page: logo (or doodle) area, the search bar with the preset word under it, the
 * camera bubble and AI pick icon, the navigation launcher, the note view and the integrate cards,
 * with pop views queued at the bottom. One instance is shared by all web windows (through
 * HomePageProxyManager); its presenter does the work, this view lays out and reports touches.
 */
public class HomePage extends FrameLayout implements HomePage2 {
    private final WindowManager2 windowManager;
    private final WindowStackApi windowStackManager;
    private final LinearLayout column;
    private final FrameLayout logoContainer;
    private final AbsHomeSearchBar searchBar;
    private final LinearLayout evraNoContainer;
    private final TextView evraNoView;
    private final FrameLayout navigationContainer;
    private final FrameLayout integrateContainer;
    private final FrameLayout noteContainer;
    private final FrameLayout bottomBarContainer;
    private final CameraBubbleView cameraBubble;
    private final ImageView pickIcon;
    private final FenneLin bottomPopViewManager = new PriorityFenneLin();
    private HomeMainView presenter;
    private HomeMainView touchCallback;
    private HomeSwipeDetector swipeDetector;
    /** Off while the navigation grid is being edited: swipes then stay with the children. */
    private boolean gestureEnabled = true;
    private View logo;
    private AiAgentTaskFloatPanel aiAgentTaskFloatPanel;
    private CalveRenWrapper calveRenWrapper;
    private CameraUICase cameraUICase = CameraUICase.DEFAULT;
    private CameraUICase.CameraUIStateListener cameraUIStateListener;
    private NoteView noteView;

    public HomePage(Context context, WindowManager2 windowManager, WindowStackApi windowStackManager) {
        super(context);
        this.windowManager = windowManager;
        this.windowStackManager = windowStackManager;
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        logoContainer = new FrameLayout(context);
        column.addView(logoContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LogoViewWrapper logoView = new LogoViewWrapper(context);
        logoView.setImageDrawable(ResourceUtil.getSizedDrawable("home_logo.svg", 480));
        setLogo(logoView);

        searchBar = HomeSearchBarFactory.createSearchBar(context);
        searchBar.setLeftIconClick(new HomeSearchBarListener(this));
        searchBar.setOnAiModeSelectedListener(new HomePageAiModeSelectedListener(this));
        searchBar.onThemeChanged(); // its background and word colours of the current theme
        // A tap on the search bar opens the search page from this home page.
        searchBar.setOnClickListener(v -> EventDispatcher.getInstance().postMessageSync(MessageIds.SHOW_SEARCH_PAGE, 0, 0, this));
        column.addView(searchBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        evraNoContainer = new LinearLayout(context);
        evraNoContainer.setGravity(Gravity.CENTER);
        evraNoView = new TextView(context);
        evraNoView.setSingleLine(true);
        evraNoContainer.addView(evraNoView);
        evraNoContainer.setOnClickListener(new EvraNoClickListener(this));
        column.addView(evraNoContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        navigationContainer = new FrameLayout(context);
        column.addView(navigationContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        integrateContainer = new FrameLayout(context);
        column.addView(integrateContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        calveRenWrapper = new CalveRenWrapper(context);
        integrateContainer.addView(calveRenWrapper, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        noteContainer = new FrameLayout(context);
        column.addView(noteContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomBarContainer = new FrameLayout(context);
        column.addView(bottomBarContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cameraBubble = new CameraBubbleView(context);
        cameraBubble.setVisibility(GONE);
        addView(cameraBubble, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        pickIcon = new ImageView(context);
        pickIcon.setVisibility(GONE);
        addView(pickIcon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    // ---- presenter and touches

    @Override
    public void setPresenter(BasePresenter presenter) {
        if (presenter instanceof HomeMainView) {
            this.presenter = (HomeMainView) presenter;
        }
    }

    /**
     * A direct-open AI mode was picked in the search box: open the search page from this home page,
     * as a tap on the bar does.
     */
    public static void handleAiModeSelected(HomePage homePage, String toolId) {
        EventDispatcher.getInstance().postMessageSync(MessageIds.SHOW_SEARCH_PAGE, 0, 0, homePage);
    }

    static HomeMainView getPresenter(HomePage homePage) {
        return homePage.presenter;
    }

    static AbsHomeSearchBar getSearchBar(HomePage homePage) {
        return homePage.searchBar;
    }

    static Object getEvraNoData(HomePage homePage) {
        return homePage.evraNoView.getTag();
    }

    /** Swipes over the home page go to the callback (up and down, see HomeSwipeDetector). */
    @Override
    public void setTouchCallback(HomeMainView touchCallback) {
        this.touchCallback = touchCallback;
        if (touchCallback == null) {
            swipeDetector = null;
        } else {
            swipeDetector = new HomeSwipeDetector();
            swipeDetector.setListener(touchCallback);
        }
    }

    @Override
    public void setEnableGesture(boolean enable) {
        gestureEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureEnabled && swipeDetector != null && swipeDetector.handleInterceptEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureEnabled && swipeDetector != null && swipeDetector.handleTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && presenter != null) {
            presenter.onVisibilityChanged(visibility);
        }
    }

    // ---- parts

    @NonNull
    @Override
    public ViewGroup getAndroidView() {
        return this;
    }

    @Override
    public View getSearchBar() {
        return searchBar;
    }

    @Override
    public int getSearchBarBaseLine() {
        return column.getTop() + searchBar.getBottom();
    }

    @Override
    public void addLayer(int index, View layer) {
        if (layer != null && layer.getParent() == null) {
            addView(layer, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void removeLayer(View layer) {
        if (layer != null) {
            removeView(layer);
        }
    }

    @Override
    public CropRect getSearchBarProperty() {
        return searchBar.getViewProperty();
    }

    @Override
    public View getLogo() {
        return logo;
    }

    /** Shows the given logo (default logo or doodle) above the search bar in place of the current one. */
    public void setLogo(View logo) {
        logoContainer.removeAllViews();
        this.logo = logo;
        if (logo != null) {
            if (logo.getParent() instanceof ViewGroup) ((ViewGroup) logo.getParent()).removeView(logo);
            logoContainer.addView(logo);
        }
    }

    @Override
    public void setLogoMarginBottom(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoContainer.getLayoutParams();
        lp.bottomMargin = height;
        logoContainer.setLayoutParams(lp);
    }

    @Override
    public LinearLayout getEvraNoContainer() {
        return evraNoContainer;
    }

    @Override
    public TextView getEvraNoView() {
        return evraNoView;
    }

    @Override
    public void setEvraNoText(String text) {
        evraNoView.setText(text);
    }

    @Override
    public void setEvraNoVisible(boolean visible, int from) {
        evraNoContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setSearchBarVisible(boolean visible) {
        searchBar.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onSearchBarRefresh() {
        searchBar.updateDeepThinkWordVisibility(false);
        searchBar.updateDeepSeekIcon(false);
    }

    @Override
    public View getCameraBubble() {
        return cameraBubble;
    }

    @Override
    public boolean isCameraBubbleShow() {
        return cameraBubble.getVisibility() == VISIBLE;
    }

    @Override
    public View getPickIcon() {
        return pickIcon;
    }

    /** A short bounce of the camera entry; the listener hears the end of it. */
    @Override
    public void startCameraIconAnimation(int type, Animator.AnimatorListener listener) {
        View target = cameraBubble.getVisibility() == VISIBLE ? cameraBubble : searchBar;
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", 0f, -12f, 0f);
        animator.setDuration(type == 0 ? 300 : 600);
        if (listener != null) animator.addListener(listener);
        animator.start();
    }

    @Override
    public void setCameraUICase(@NonNull CameraUICase cameraUICase) {
        this.cameraUICase = cameraUICase;
        if (presenter != null) presenter.onCameraUICaseChanged(cameraUICase);
    }

    @Override
    public void setCameraUICaseStateListener(@NonNull CameraUICase.CameraUIStateListener listener) {
        this.cameraUIStateListener = listener;
    }

    @Override
    public CalveRenWrapper getCalveRenWrapper() {
        return calveRenWrapper;
    }

    @Override
    public View getIntegrate() {
        return integrateContainer;
    }

    @Override
    public void attachLauncherView(View launcherView) {
        navigationContainer.removeAllViews();
        if (launcherView != null) {
            if (launcherView.getParent() instanceof ViewGroup) ((ViewGroup) launcherView.getParent()).removeView(launcherView);
            navigationContainer.addView(launcherView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public View getNavigationView() {
        return navigationContainer.getChildCount() > 0 ? navigationContainer.getChildAt(0) : null;
    }

    @Override
    public void setNoteView(NoteView noteView) {
        noteContainer.removeAllViews();
        this.noteView = noteView;
        if (noteView != null) noteContainer.addView(noteView);
    }

    @Override
    public AiAgentTaskFloatPanel getAiAgentTaskFloatPanel() {
        return aiAgentTaskFloatPanel;
    }

    public void addAiAgentTaskFloatPanel(AiAgentTaskFloatPanel panel) {
        if (aiAgentTaskFloatPanel != null) removeView(aiAgentTaskFloatPanel);
        aiAgentTaskFloatPanel = panel;
        if (panel != null) addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
        bottomBarContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    @NonNull
    @Override
    public FenneLin getBottomPopViewManager() {
        return bottomPopViewManager;
    }

    // ---- changes

    @Override
    public void onNotification(int id, Message message) {
        if (presenter != null) presenter.onNotification(id, message);
    }

    @Override
    public void onVoiceAutoChanged(boolean voiceAuto) {
        if (presenter != null) presenter.setVoiceSearchVisible(voiceAuto);
    }

    @Override
    public void onThemeChanged() {
        searchBar.onThemeChanged();
        if (noteView != null) noteView.onThemeChanged();
    }
}
