/*
 * White page view that holds the splash ad area at the top and the game info strip at the bottom.
 * The ad area's height comes from SplashSizeUtils, which leaves 175 dp of screen below it. The
 * presenter shows and hides this view. Before it places an ad, it reads the game-loaded flag.
 */
package com.uc.minigame.ad.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.page.BasePagePresenter;
import app.page.Page;
import app.page.PageView;

import app.util9.DrawableUtil;

import com.uc.minigame.model.MiniGameInfo;

public class MiniGameSplashAdContentView extends FrameLayout implements PageView {

    private SplashContainerView splashContainer;
    private GameInfoContainer gameInfo;
    /**
     * Set from outside through setGameLoadFinished; once it is true, isGamePageShown returns true
     * and the presenter refuses to place an ad.
     */
    private boolean gameLoaded;

    public MiniGameSplashAdContentView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        splashContainer = new SplashContainerView(getContext());
        // Element 1 is the screen height minus 175 dp; the width fills the parent.
        int height = SplashSizeUtils.getContainerSize(getContext())[1];
        DrawableUtil.dpToPxInt(400);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        addView(splashContainer,params);

        gameInfo = new GameInfoContainer(getContext());
        LayoutParams infoParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.gravity = Gravity.BOTTOM;
        addView(gameInfo, infoParams);
    }

    public void setGameInfo(MiniGameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }
        this.gameInfo.setGameInfo(gameInfo);
    }

    public void setGameLoadFinished(boolean finished) {
        gameLoaded = finished;
    }

    public boolean isGamePageShown() {
        return gameLoaded;
    }

    /**
     * PageView hooks are left empty; this view takes no sub-pages or presenter, and goBack reports
     * the back press as not handled.
     */
    @Override
    public void setupView(Page... pages) {

    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setPresenter(BasePagePresenter presenter) {

    }

    @Override
    public boolean goBack() {
        return false;
    }

    public SplashContainerView getSplashAdContainer() {
        return splashContainer;
    }
}
