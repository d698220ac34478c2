package com.alrivik.feature.webwindow.manualadfilter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.widget.TitleBar;

import presenter.BasePresenter;
import presenter.PresenterAware;

/**
 * The manual ad-filter rule page SettingController opens: the rule list, or an empty view when there are
 * no rules. The list is dimmed while the ad filter is switched off. Rules load when the presenter is set.
 */
public class AdBlockRuleWindow extends DefaultWindow implements AdBlockRuleView, PresenterAware {

    private static final float DISABLED_ALPHA = 0.4f;

    private final RecyclerView ruleList;
    private final TextView emptyView;
    private AdBlockRulePresenter presenter;

    public AdBlockRuleWindow(Context context) {
        super(context);
        FrameLayout content = new FrameLayout(context);
        ruleList = new RecyclerView(context);
        ruleList.setLayoutManager(new LinearLayoutManager(context));
        ruleList.setVisibility(View.GONE);
        content.addView(ruleList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        if (presenter instanceof AdBlockRulePresenter) {
            this.presenter = (AdBlockRulePresenter) presenter;
            this.presenter.loadRules();
        }
    }

    @Override
    public void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ruleList.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRuleList(AdBlockRuleAdapter adapter, boolean show) {
        if (ruleList.getAdapter() != adapter) {
            ruleList.setAdapter(adapter);
        }
        ruleList.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdFilterEnabled(boolean enabled) {
        ruleList.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        if (getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }
}
