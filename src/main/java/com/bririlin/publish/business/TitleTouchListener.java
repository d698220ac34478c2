/*
 * Touch listener that records press and release times on the owning QKPublishWindow. When the
 * release comes within the window's delay of the press, it reports a title click statistic that
 * says whether a title has already been entered. It always returns false, so the view's own touch
 * handling still runs.
 */
package com.bririlin.publish.business;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.business.stat.StatAgent;

import stat.PlanetStats;

import java.util.HashMap;

class TitleTouchListener implements View.OnTouchListener {

    final /* synthetic */ QKPublishWindow window;

    TitleTouchListener(QKPublishWindow publishWindow) {
        this.window = publishWindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        QKPublishWindow publishWindow = this.window;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Every other action, such as a move or a
        // cancel, is ignored.
        if (action != 0) {
            if (action == 1) {
                QKPublishWindow.setLastSearchTime(publishWindow, System.currentTimeMillis());
                // For example, a press at 1000 ms and a release at 1150 ms with a delay of 200
                // counts as a click. A 500 ms hold does not count.
                if (QKPublishWindow.getLastSearchTime(publishWindow) - QKPublishWindow.getLastInputTime(publishWindow) <= QKPublishWindow.getDelay(publishWindow)) {
                    boolean flag = QKPublishWindow.hasTitleTextStatic(publishWindow);
                    HashMap<String, String> params = new HashMap<>();
                    // is_content is "1" when title text is present and "0" otherwise.
                    params.put("is_content", flag ? "1" : "0");
                    StatAgent.onEvent(2101, PlanetStats.buildEvent("publish_page_title_click", "title", "click", params));
                }
            }
        } else {
            QKPublishWindow.setLastInputTime(publishWindow, System.currentTimeMillis());
        }
        return false;
    }
}
