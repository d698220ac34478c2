package com.alrivik.feature.homepage;

import android.view.View;

import com.alrivik.feature.aiagenttask.AiAgentTaskFloatPanel;

/**
 * The app's home page as the home page controller, proxies and home features use it.
 */
public interface HomeContentView extends HomePageView {
    View getLogo();

    View getCameraBubble();

    View getPickIcon();

    AiAgentTaskFloatPanel getAiAgentTaskFloatPanel();

    void addAiAgentTaskFloatPanel(AiAgentTaskFloatPanel panel);

    void setTouchCallback(HomeMainView touchCallback);
}
