package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.ValueCallback;

import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import message.EventDispatcher;
import message.MessageIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The program started as a user does (ProgramStartTest.launch), then messages sent to its controllers. */
@RunWith(RobolectricTestRunner.class)
public class MessageRoutingTest {
    /**
     * Messages sent under their senders' names reach the controllers that ControllerRegistrar registered for them, in
     * the program MainController set up: the web window answers which window is on top, the home page that it is
     * built, settings opens its window.
     */
    @Test
    public void messagesReachTheRegisteredControllers() {
        ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        assertTrue(topWindow() instanceof WebWindow); // GET_CURRENT_WINDOW (a sender's name) = WebController's GET_TOP_WINDOW
        AtomicReference<Boolean> homePageMade = new AtomicReference<>();
        dispatcher.sendMessageSync(MessageIds.QUERY_HOMEPAGE_STATE, 0, 0, (ValueCallback<Boolean>) homePageMade::set);
        assertEquals(Boolean.TRUE, homePageMade.get()); // HomepageController built the page on CREATE_HOMEPAGE

        dispatcher.sendMessageSync(MessageIds.SHOW_MAIN_SETTING);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(topWindow() instanceof DefaultSettingWindow);
    }

    static AbsWindow topWindow() {
        AtomicReference<AbsWindow> top = new AtomicReference<>();
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0,
                (ValueCallback<AbsWindow>) top::set);
        return top.get();
    }
}
