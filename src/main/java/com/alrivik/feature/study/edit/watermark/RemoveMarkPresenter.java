/*
 * Drives the remove-mark screen on top of CyleRioWindow2, keeping the request params and the page
 * list that RemoveMarkWindow loads into its pager. A main-looper handler and two queues of pending
 * events and tasks belong to the presenter, and onDestroy empties all three. The back key is
 * handled on its release. Any other key, and the back key's press, go to the superclass.
 */
package com.alrivik.feature.study.edit.watermark;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.viewmodel.PanelViewModel;

import removemark.RemoveMarkParams;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class RemoveMarkPresenter extends CyleRioWindow2 {
    /**
     * Page models shared by reference with RemoveMarkWindow, which loads them into its pager.
     */
    private final List<PanelViewModel> pages = new ArrayList<>();

    private final RemoveMarkParams host;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Deque<Object> pendingEvents = new ArrayDeque<>();
    private final Deque<Object> pendingTasks = new ArrayDeque<>();

    public RemoveMarkPresenter(
            @NonNull RemoveMarkParams host,
            @NonNull RemoveMarkViewModel viewModel,
            @NonNull WindowManager2 windowManager
    ) {

        super(windowManager);
        new MutableLiveData<>(Boolean.FALSE);
        this.host = host;
        host.getClass();
        throw null;
    }


    public List<PanelViewModel> getPages() {
        return pages;
    }

    public void onPageSelected(int position) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing posted earlier runs
        // after the presenter is destroyed.
        handler.removeCallbacksAndMessages(null);
        pendingTasks.clear();
        pendingEvents.clear();
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the release of the back key is taken here. The press goes to the superclass like
        // any other key, so one back gesture is handled once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            host.getClass();
            throw null;
        }
        return super.onWindowKeyEvent(window, keyCode, event);
    }
}
