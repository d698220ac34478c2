/*
 * Builds the fixed set of four home tabs in display order: main window, file page, tools page and
 * user page. Each tab gets a PageState2 with a label, a normal and a selected icon, and a lottie
 * path under home_bottom_lottie. The file and user pages are marked keep-alive and carry extra
 * parameters. Callers read either the page models, the tab states in the same order, or the first
 * page as the home page.
 */
package com.meltabex.homepage.model.page;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.meltabex.homepage.view.HomePageModel;
import com.meltabex.homepage.view.flutter.FlutterPageParams;
import com.meltabex.homepage.view.main.MainPageWindow;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.Logger2;
import app.flutter.WebSearchView;
import bottombar.PageState2;
import jalrarel.FlutterToolEntry;

import java.util.ArrayList;
import java.util.List;

public class SKHomePageConfig {

    @NonNull
    private final List<HomePageModel> tabs;

    public SKHomePageConfig() {
        ArrayList<HomePageModel> pages = new ArrayList<>();
        this.tabs = pages;
        // The main window is added first, and getHomePage relies on that position.
        MainPageWindow mainPageWindow = new MainPageWindow("main");
        PageState2 pageState = new PageState2(ResourceUtil.getString(R.string.SKHomePageConfig_3e3f5035), R.drawable.sk_home_page_icon_main, R.drawable.sk_home_page_icon_main_selected);
        pageState.setLottiePath("home_bottom_lottie/main");
        mainPageWindow.setPageState(pageState);
        pages.add(mainPageWindow);
        WebSearchView webSearchView = new WebSearchView("file", "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=doc_page&window_tag=camera_asset&replace_window=true");
        // Keep-alive is set on the file and user pages but not on the tools page.
        webSearchView.setKeepAlive(true);
        PageState2 fileState = new PageState2(ResourceUtil.getString(R.string.SKHomePageConfig_c39c1cb6), R.drawable.sk_home_page_icon_file, R.drawable.sk_home_page_icon_file_selected);
        fileState.setLottiePath("home_bottom_lottie/file");
        webSearchView.setPageState(fileState);
        // These extra parameters travel with the page model; both values are strings, including
        // the index.
        webSearchView.extraParams.put("entry", "visual");
        webSearchView.extraParams.put("index", "1");
        pages.add(webSearchView);
        FlutterToolEntry flutterToolEntry = new FlutterToolEntry("tools", "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=tool_page");
        PageState2 toolsState = new PageState2(ResourceUtil.getString(R.string.SKHomePageConfig_176f5bbf), R.drawable.sk_home_page_icon_tools, R.drawable.sk_home_page_icon_tools_selected);
        toolsState.setLottiePath("home_bottom_lottie/tools");
        flutterToolEntry.setPageState(toolsState);
        flutterToolEntry.extraParams.put("use_new_style", "0");
        pages.add(flutterToolEntry);
        FlutterPageParams flutterPageParams = new FlutterPageParams("user", "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=my_page");
        flutterPageParams.setKeepAlive(true);
        PageState2 userState = new PageState2(ResourceUtil.getString(R.string.SKHomePageConfig_38a880f1), R.drawable.sk_home_page_icon_user, R.drawable.sk_home_page_icon_user_selected);
        userState.setLottiePath("home_bottom_lottie/user");
        flutterPageParams.setPageState(userState);
        pages.add(flutterPageParams);
    }

    @NonNull
    public List<PageState2> getTabItems() {
        ArrayList<PageState2> items = new ArrayList<>();
        for (HomePageModel homePageModel : this.tabs) {
            if (homePageModel.getPageState() == null) {
                Logger2.assertFail();
            }
            items.add(homePageModel.getPageState());
        }
        return items;
    }

    @NonNull
    public HomePageModel getHomePage() {
        // Index 0 is always the main window added first in the constructor; the list is never
        // empty after construction.
        return this.tabs.get(0);
    }

    @NonNull
    public List<HomePageModel> getPages() {
        // Returns the internal list itself, so changes made by a caller also change this config.
        return this.tabs;
    }

    public @interface Page {
    }
}
