package com.alrivik.feature.searchweb;

import android.os.Message;

import com.alrivik.feature.searchweb.window.suggest.SGIController;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;

import app.search.handler.SearchWindowDispatcher;
import message.MessageIds;

/**
 * Registered by ControllerRegistrar for its message and notification ids; ControllerCenter creates
 * it through the public no-argument constructor when the first of its ids arrives. It keeps the
 * search windows' SGIController and hands OPEN_SEARCH_WEB_WINDOW (the Bundle SearchWebInterceptor
 * builds) to the SearchWindowDispatcher, which opens the search result window.
 */
public class SearchWebController extends BaseController {

    private SearchWindowDispatcher openWindowHandler;

    public SearchWebController() {
    }

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        SGIController sgiController = new SGIController(getContext(), getWindowManager(), getWindowStackManager());
        openWindowHandler = new SearchWindowDispatcher();
        openWindowHandler.setContext(getContext());
        openWindowHandler.setWindowManager(getWindowManager());
        openWindowHandler.setDelegate(getWindowStackManager());
        openWindowHandler.setSgiController(sgiController);
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.OPEN_SEARCH_WEB_WINDOW) {
            openWindowHandler.handle(what, msg.obj);
        }
    }
}
