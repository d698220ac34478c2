package com.talvovex.home.tab.recommend;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.home.OpenParams;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailContainer;
import com.talvovex.home.detail.ASDetailFactory;
import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.talvovex.xlist.XTriggerType;

import action.ActionHandler;

/**
 * The home page's recommend tab: a full-screen detail pager over the recommended template feed.
 * The feed is requested the first time the tab is selected; playback follows the tab's
 * selection and the page's resume/pause.
 */
public class ASHomeRecommendTabContainer extends ASHomeTabWidgetBase {

    private final ASDetailContainer asDetailContainer;
    private boolean selected;
    private boolean requested;
    private int currentPosition = -1;

    public ASHomeRecommendTabContainer(@NonNull Context context, ActionHandler actionHandler, OpenParams openParams) {
        super(context, actionHandler, openParams);
        // No target id and no list: the config reads the recommend feed through the template
        // delegate.
        ASDetailConfig config = ASDetailFactory.createConfig(null, null);
        config.source = "recommend";
        asDetailContainer = new ASDetailContainer(context, config, this);
        asDetailContainer.setOnPositionChangeListener(new RecommendTabDetailListener(this));
        addView(asDetailContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Called by the detail pager whenever its page changes. */
    public static void onDetailPositionChanged(ASHomeRecommendTabContainer container, int position) {
        if (container == null) {
            return;
        }
        container.currentPosition = position;
    }

    @Nullable
    public ASDetailContainer getAsDetailContainer() {
        return asDetailContainer;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onSelectedChanged(Boolean flag) {
        super.onSelectedChanged(flag);
        selected = Boolean.TRUE.equals(flag);
        if (selected && !requested) {
            requested = true;
            asDetailContainer.requestData(true, XTriggerType.Auto);
        }
        asDetailContainer.setPlaybackVisible(selected);
    }

    @Override
    public void onResume() {
        super.onResume();
        asDetailContainer.setPlaybackVisible(selected);
    }

    @Override
    public void onPause() {
        super.onPause();
        asDetailContainer.setPlaybackVisible(false);
    }
}
