/*
 * Builds the AI video panel in code. A bottom-aligned vertical root holds a NestedScrollView
 * around a content column, which contains a horizontal feature list, a 32dp clarity list 16dp
 * below it and a 20dp spacer. The presenter reaches both lists through the AiVideoPanelView
 * getters, and setPresenter must be called before isOpening or before theme changes are passed on.
 * Package-level static accessors expose the scroll view and content column to
 * ScrollToBottomRunnable.
 */
package com.alrivik.feature.searchpage.aivideo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import presenter.BasePresenter;

public class QkEvoAiVideoView extends FrameLayout implements View.OnClickListener, AiVideoPanelView{

    protected AiVideoView presenter;
    private LinearLayout rootLayout;
    private NestedScrollView scrollView;
    private LinearLayout contentLayout;

    private RecyclerView featureRv;
    private RecyclerView clarityRv;

    public QkEvoAiVideoView(Context context) {
        super(context);
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(rootLayout, lp);

        scrollView = new NestedScrollView(getContext());
        // The root gets a click listener whose onClick is empty, which makes it clickable, so taps
        // on the panel are consumed there.
        rootLayout.setOnClickListener(this);
        LayoutParams scrollViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollViewLp.gravity = Gravity.BOTTOM;
        rootLayout.addView(scrollView, scrollViewLp);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);

        // The frame itself is made clickable in the same way, so taps outside the root are
        // consumed by the frame too.
        setOnClickListener(this);

        featureRv = new RecyclerView(getContext());
        featureRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        featureRv.setHasFixedSize(true);
        contentLayout.addView(featureRv);

        LinearLayout.LayoutParams clarityRvLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(32)
        );
        clarityRv = new RecyclerView(getContext());
        clarityRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        clarityRv.setHasFixedSize(true);
        clarityRvLayoutParams.topMargin = DimenUtil.dpToPx(16.0f);
        // A newly created RecyclerView's default animator is a DefaultItemAnimator. Setting zero
        // durations and turning off change animations makes clarity list updates redraw instantly.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) clarityRv.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0L);
            itemAnimator.setAddDuration(0L);
            itemAnimator.setMoveDuration(0L);
            itemAnimator.setRemoveDuration(0L);
            itemAnimator.setSupportsChangeAnimations(false);
        }
        contentLayout.addView(clarityRv, clarityRvLayoutParams);

        Space space = new Space(getContext());
        contentLayout.addView(space, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20)));

        // Called while the presenter is still null, so only the root background is set here.
        onThemeChanged();
    }

    static LinearLayout getContentLayout(QkEvoAiVideoView view) {
        return view.contentLayout;
    }

    static NestedScrollView getScrollView(QkEvoAiVideoView view) {
        return view.scrollView;
    }

    public String getToolId() {
        return "ai_video";
    }

    public QkEvoSearchAiConfig getAiConfig() {
        return QkEvoSearchAiConfig.AI_VIDEO;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onThemeChanged() {
        rootLayout.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        if (presenter != null) {
            presenter.onThemeChanged();
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any presenter that is not an AiVideoView throws ClassCastException.
        this.presenter = (AiVideoView) presenter;
    }

    @Override
    public RecyclerView getClarityRv() {
        return clarityRv;
    }

    @Override
    public RecyclerView getFeatureRv() {
        return featureRv;
    }

    /**
     * Returns the presenter's isDarkTheme value; throws if setPresenter has not been called.
     */
    public boolean isOpening() {
        return presenter.isDarkTheme();
    }
}
