package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.uc.miniprogram.activity.MiniProgramActivity;
import com.uc.miniprogram.game.MiniProgramWindow;
import com.uc.miniprogram.game.gameloading.MiniProgramLoadingWidget;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.webview.export.WebView;

import java.util.concurrent.TimeUnit;

import message.EventDispatcher;
import message.MessageIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A mini program link (as the page's minigame JS API sends it with OPEN_MINI_GAME) starts the mini program
 * container activity with the app's launch info; a link without the app's address starts nothing. The tiny-app
 * deep link native/velreria/velreria_open opens its app there too. The container, started, shows its page window
 * on the app's address with the loading panel naming the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniProgramTest {

    @Test
    public void miniProgramLinkStartsContainer() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());

        open("qklink://miniprogram?appid=app1&id=m1&name=Demo");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        open("qklink://miniprogram?appid=app1&id=m1&name=Demo&url=https%3A%2F%2Fmini.example%2Fapp1");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent first = started;
        assertNotNull(started);
        assertEquals(MiniProgramActivity.class.getName(), started.getComponent().getClassName());
        MiniProgramInfo info = started.getParcelableExtra("info");
        assertEquals("app1", info.appId);
        assertEquals("https://mini.example/app1", info.appUrl);
        assertEquals("Demo", info.appName);

        // the tiny-app deep link: the runtime (a stand-in engine) opens the app in the same container
        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=velreria&qk_module=velreria_open"
                + "&qk_params=%7B%22appId%22%3A%22app2%22%2C%22page%22%3A%22pages%2Findex%22%7D");
        ProgramStartTest.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MiniProgramActivity.class.getName(), started.getComponent().getClassName());
        info = started.getParcelableExtra("info");
        assertEquals("app2", info.appId);
        assertEquals("pages/index", info.pageEntrance);

        // the container itself: its page window loads the app's address and its loading panel names the app
        MiniProgramActivity mini = Robolectric.buildActivity(MiniProgramActivity.class, first).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(mini.isFinishing());
        View content = mini.findViewById(android.R.id.content);
        assertNotNull(ProgramStartTest.find(content, MiniProgramWindow.class));
        assertEquals("https://mini.example/app1", ProgramStartTest.find(content, WebView.class).getUrl());
        MiniProgramLoadingWidget loading = ProgramStartTest.find(content, MiniProgramLoadingWidget.class);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("Demo", ProgramStartTest.find(loading, TextView.class).getText().toString());
    }

    private static void open(String link) {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_MINI_GAME, 0, 0, link);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
