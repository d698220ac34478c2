package com.talvovex.home.tab.idea;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse;
import com.talvovex.home.OpenParams;
import com.talvovex.home.tab.ASHomeTabWidgetBase;

import java.util.ArrayList;
import java.util.List;

import action.ActionHandler;
import analytics.EventRegistry;
import app.sysinfo.DimenUtil;

/**
 * Idea (template inspiration) page of the home tabs: a strip of the server's categories above one
 * ASHomeIdeaListWidget per category, built when first selected. The categories come from
 * ASHomeIdeaModel's tab list; while it is empty the first channel page is requested (no tab name,
 * so the server answers with all tabs) and the strip is built from the answer. Selecting a category
 * dispatches "as_home_category_changed" with its IdeaTabInfo (the title bar reads the name).
 */
public class ASHomeIdeaTabContainer extends ASHomeTabWidgetBase {

    private final LinearLayout tabStrip;
    private final FrameLayout pageContainer;
    private final List<IdeaTabInfo> tabs = new ArrayList<>();
    private final List<ASHomeIdeaListWidget> pages = new ArrayList<>();
    private int selectedIndex = -1;

    public ASHomeIdeaTabContainer(@NonNull Context context, ActionHandler actionHandler, OpenParams openParams) {
        super(context, actionHandler, openParams);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        HorizontalScrollView stripScroll = new HorizontalScrollView(context);
        stripScroll.setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setGravity(Gravity.CENTER_VERTICAL);
        tabStrip.setPadding(DimenUtil.dpToPx(8), 0, DimenUtil.dpToPx(8), 0);
        stripScroll.addView(tabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(40)));
        root.addView(stripScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40)));

        pageContainer = new FrameLayout(context);
        root.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (ASHomeIdeaModel.INSTANCE.getTabList().isEmpty()) {
            ASHomeIdeaModel.INSTANCE.reqChannelList(true, null, null, new RequestCallBack<ASHomeResponse<ASHomeIdeaData>>() {
                @Override
                public void onSuccess(ASHomeResponse<ASHomeIdeaData> data) {
                    post(() -> buildTabs());
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                }
            });
        } else {
            buildTabs();
        }
    }

    private void buildTabs() {
        if (!tabs.isEmpty()) {
            return;
        }
        for (ASHomeIdeaTabData tabData : new ArrayList<>(ASHomeIdeaModel.INSTANCE.getTabList())) {
            tabs.add(new IdeaTabInfo(tabData));
            pages.add(null);
        }
        tabStrip.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(tabs.get(i).getTabName());
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(DimenUtil.dpToPx(8), 0, DimenUtil.dpToPx(8), 0);
            tabView.setOnClickListener(v -> selectTab(index));
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!tabs.isEmpty()) {
            selectTab(0);
        }
    }

    private void selectTab(int index) {
        if (index == selectedIndex || index < 0 || index >= tabs.size()) {
            return;
        }
        selectedIndex = index;
        ASHomeIdeaListWidget page = pages.get(index);
        if (page == null) {
            page = new ASHomeIdeaListWidget(getContext(), this, openParams);
            pages.set(index, page);
            pageContainer.addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.bindTabData(index, tabs.get(index));
        }
        for (int i = 0; i < pages.size(); i++) {
            ASHomeIdeaListWidget p = pages.get(i);
            if (p != null) {
                p.setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tabView = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == index;
            tabView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tabView.setTextColor(ResourceUtil.getColor(selected ? "Text_Black" : "Text_Grey2"));
        }
        EventRegistry.INSTANCE.dispatch("as_home_category_changed", tabs.get(index));
    }
}
