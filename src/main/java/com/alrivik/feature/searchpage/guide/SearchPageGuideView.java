package com.alrivik.feature.searchpage.guide;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.SearchCustomizeConfig;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;
import kotlin.Unit;
import searchguide.GuideAdapter;
import searchguide.GuidePresenterImpl;

/**
 * The guide shown on an empty search page: a title, a description and the suggested queries of
 * the current model or customize page in a staggered list. Clicks on a query go to the presenter.
 */
public class SearchPageGuideView extends FrameLayout {

    private final LinearLayout contentView;
    private final TextView titleView;
    private final TextView descView;
    private final RecyclerView rvWords;
    private final List<SearchGuideQueryItem> queryList = new ArrayList<>();
    private GuidePresenterImpl presenter;

    public SearchPageGuideView(Context context) {
        super(context);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtil.dp(16);
        contentView.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.getPaint().setFakeBoldText(true);
        contentView.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descLp.topMargin = DimenUtil.dp(8);
        contentView.addView(descView, descLp);

        rvWords = new RecyclerView(context);
        rvWords.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        rvWords.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (presenter != null) {
                    presenter.onScrolled();
                }
            }
        });
        LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listLp.topMargin = DimenUtil.dp(12);
        contentView.addView(rvWords, listLp);

        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyThemeColors();
    }

    public RecyclerView getRvWords() {
        return rvWords;
    }

    public List<SearchGuideQueryItem> getQueryList() {
        return queryList;
    }

    public GuidePresenterImpl getPresenter() {
        return presenter;
    }

    public void setPresenter(GuidePresenterImpl presenter) {
        this.presenter = presenter;
    }

    /** Height of the guide content; 0 until it has been laid out. */
    public int getContentViewHeight() {
        return contentView.getHeight();
    }

    public void applyThemeColors() {
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        descView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        RecyclerView.Adapter<?> adapter = rvWords.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showModelGuide(AiSearchModelConfig.AiModelItem item) {
        showGuide(item);
    }

    public void showCustomizePageGuide(SearchCustomizeConfig.CustomizePageData pageData) {
        showGuide(pageData);
    }

    private void showGuide(SearchGuideInfo info) {
        titleView.setText(info.guideTitle);
        titleView.setVisibility(TextUtils.isEmpty(info.guideTitle) ? View.GONE : View.VISIBLE);
        descView.setText(info.guideContent);
        descView.setVisibility(TextUtils.isEmpty(info.guideContent) ? View.GONE : View.VISIBLE);
        queryList.clear();
        if (info.guideQueryList != null) {
            queryList.addAll(info.guideQueryList);
        }
        rvWords.setLayoutManager(new StaggeredGridLayoutManager(Math.max(1, info.guideQueryLineCount),
                StaggeredGridLayoutManager.HORIZONTAL));
        GuideAdapter adapter = new GuideAdapter(queryList);
        adapter.setOnItemClickListener(clicked -> {
            if (clicked != null && presenter != null) {
                presenter.onQueryClicked(clicked);
            }
            return Unit.INSTANCE;
        });
        rvWords.setAdapter(adapter);
        rvWords.setVisibility(queryList.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
