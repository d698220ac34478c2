package com.alrivik.feature.airship.widget.webview.features;

import android.content.Context;

import com.alrivik.feature.airship.widget.webview.AirShipView;
import com.alrivik.feature.searchweb.webview.features.ContextMenuHelper;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.HashMap;

import app.contextmenu.ContextMenuListener;
import presenter.BasePresenter;
import webcontract.ContentPresenter;
import webcontract.WebViewHost;
import webmenu.WebMenuView;

/**
 * Long presses on links, images and other typed hits of an AirShip content web view: they open the
 * same long-press menu a search content page shows, built over the AirShip view.
 */
public class FreeCopyFeature {

    private final AirShipView view;
    private final ContextMenuHelper menuHelper;

    public FreeCopyFeature(AirShipView view) {
        this.view = view;
        this.menuHelper = new ContextMenuHelper(new Host());
    }

    public void handleLongClick(Context context, WebViewWrapper webView, ContextMenuListener ctxMenuClickListener) {
        menuHelper.buildContextMenu(context, webView, ctxMenuClickListener);
    }

    /** The AirShip view as the menu helper sees a search content page. */
    private final class Host implements WebViewHost {

        @Override
        public boolean isCurrentWindow() {
            return view.isCurrentWindow();
        }

        /** The AirShip picture callback is not a search page's picture listener. */
        @Override
        public PictureViewListener getPictureViewCallback() {
            return null;
        }

        @Override
        public void handleParams(HashMap<String, String> params) {
        }

        @Override
        public Context getContext() {
            return view.getView().getContext();
        }

        @Override
        public WebViewWrapper getWebView() {
            return view.getWebView();
        }

        @Override
        public String getUrl() {
            return view.getUrl();
        }

        @Override
        public String getTitle() {
            return view.getTitle();
        }

        @Override
        public String getBackUrl() {
            return view.getBackUrl();
        }

        @Override
        public WebMenuView getFreeCopyMenu() {
            return view.getFreeCopyMenu();
        }

        @Override
        public WebMenuView getOrCreateFreeCopyMenu() {
            return view.getOrCreateFreeCopyMenu();
        }

        /** An AirShip presenter is not a search page's content presenter. */
        @Override
        public ContentPresenter getPresenter() {
            return null;
        }

        @Override
        public void setPresenter(BasePresenter presenter) {
            view.setPresenter(presenter);
        }
    }
}
