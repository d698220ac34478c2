package com.uc.minigame.ad.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the mini-game ad views: a container that knows the name of the ad slot it shows.
 */
public abstract class GameAdView extends FrameLayout {

    protected final String name;

    public GameAdView(Context context, String name) {
        super(context);
        this.name = name;
    }
}
