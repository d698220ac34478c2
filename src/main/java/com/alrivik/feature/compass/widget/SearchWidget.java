/*
 * Shows a centered 24dp search icon, registered through setupTap, and responds to onAction by
 * requesting the search page. The argument passed to onAction is ignored. Every call builds the
 * same request and posts it through the global EventDispatcher as a SEARCH_PAGE message with both
 * integer arguments set to 0.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.uc.compass.base.ResUtil;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;
import com.alrivik.feature.searchpage.main.SearchPageController;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

import app.compass.CompassPageDrawables;

/**
 *  搜素页面内嵌事件
 */
public class SearchWidget extends CompassWidgetView {
    ImageView searchIcon;

    public SearchWidget(@NonNull Context context, @NonNull BarItemViewParams barItemViewParams) {
        super(context, barItemViewParams);
        searchIcon = new ImageView(getContext());
        searchIcon.setImageDrawable(CompassPageDrawables.getPageDrawable("actionbar_search.svg", pageInfo));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResUtil.dp2pxI(24), ResUtil.dp2pxI(24));
        params.gravity = Gravity.CENTER;
        addView(searchIcon, params);
        setupTap(searchIcon);
    }

    @Override
    protected void onAction(JSONObject argument) {
        SearchPageController.SearchActionParam args = new SearchPageController.SearchActionParam();
        // The query is set to an empty string. pageMode 1 and the TOOLBAR_STYLE and BACK_BTN_STYLE
        // flags travel inside the param object to whatever handles SEARCH_PAGE.
        args.query = "";
        args.pageMode = 1;
        args.extraParams.put("TOOLBAR_STYLE", "1");
        args.extraParams.put("BACK_BTN_STYLE", "0");
        EventDispatcher.getInstance().sendMessage(MessageIds.SEARCH_PAGE, 0, 0, args);
    }
}
