package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.feature.quarkai.QuarkAiHomeController;
import com.alrivik.feature.quarkai.QuarkAiHomeWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.prefs2.SharedPrefs;
import message.EventDispatcher;
import message.MessageIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home toolbar's AI item opens the AI home with its entries; back closes it; the quark_ai/home deep link opens it
 * again, and an entry asks for sign-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class AiHomeTest {

    @Test
    public void aiItemAndDeepLinkOpenAiHome() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        Dialog licence = ShadowDialog.getLatestDialog();
        ProgramStartTest.agree(licence);
        View root = activity.getWindow().getDecorView();

        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, activity.getString(R.string.access_ai_tool_item), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        Thread.sleep(600); // the presenter drops toolbar taps within 500 ms of the last one it took
        assertTrue(found.get(0).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        QuarkAiHomeWindow aiHome = (QuarkAiHomeWindow) MessageRoutingTest.topWindow();
        ViewGroup entries = aiHome.findViewById(R.id.ll_content);
        assertEquals(4, entries.getChildCount()); // the built-in entries, without a CMS list
        assertEquals("AI 健康问答", ((TextView) entries.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof WebWindow);

        Uri link = Uri.parse("https://www.app.example/?qk_tech=native&qk_biz=quark_ai&qk_module=home");
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, link).setClass(activity, BrowserActivity.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        aiHome = (QuarkAiHomeWindow) MessageRoutingTest.topWindow();
        entries = aiHome.findViewById(R.id.ll_content);
        assertEquals("AI 讲题", ((TextView) entries.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        assertTrue(entries.getChildAt(1).findViewById(R.id.ll_item).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotSame(licence, login);
        assertTrue(login.isShowing());
        ArrayList<View> titles = new ArrayList<>();
        login.getWindow().getDecorView().findViewsWithText(titles, activity.getString(R.string.personal_login_page_title),
                View.FIND_VIEWS_WITH_TEXT);
        assertFalse(titles.isEmpty()); // the sign-in prompt, which never succeeds here
    }

    @Test
    public void lateKeyboardShowAfterAiHomeClosed() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        Uri link = Uri.parse("https://www.app.example/?qk_tech=native&qk_biz=quark_ai&qk_module=home");
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, link).setClass(activity, BrowserActivity.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // held here, so the controller's weak reference still reaches the window once it is closed
        QuarkAiHomeWindow aiHome = (QuarkAiHomeWindow) MessageRoutingTest.topWindow();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof WebWindow);

        // a keyboard height cached by an earlier session, then a late keyboard-show message
        SharedPrefs.putInt(QuarkAiHomeController.AI_WINDOW_HEIGHT_WITH_KEYBORD, 1200);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_QUARK_AI_KEYBOARD_SHOW);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof WebWindow);
        assertNotSame(aiHome, MessageRoutingTest.topWindow());
    }
}
