/*
 * Click handler that opens the wrong-book page in a web window, then hides the wrong-book red dot
 * if it is showing. The page address is the cms value cms_result_page_wrong_book_url, with a
 * built-in default, and it is sent with the event dispatcher's OPEN_WEB_WINDOW message.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

import com.alrivik.feature.webwindow.WebWindowParams;

import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;

class WrongBookClickListener implements View.OnClickListener {

    final BottomBarImpl bottomBar;

    WrongBookClickListener(BottomBarImpl config) {
        bottomBar = config;
    }

    @Override
    public void onClick(View view) {
        WebWindowParams data = new WebWindowParams();

        data.channel = PelreTo.getString("cms_result_page_wrong_book_url",
                "https://notebook.example/blm/notebook/home?x_render_type=ssr&entry=paisou_bar#/index");
        data.progressStyle = 1;
        // Both integer arguments are 0; the params object carries the page to open.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, data);
        // Only a visible dot changes; INVISIBLE keeps its space in the layout.
        if (BottomBarImpl.getWrongBookRedPoint(bottomBar).getVisibility() == View.VISIBLE) {
            BottomBarImpl.getWrongBookRedPoint(bottomBar).setVisibility(View.INVISIBLE);
        }
    }
}
