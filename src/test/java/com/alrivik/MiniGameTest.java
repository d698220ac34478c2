package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.util9.MiniGameLinks;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.minigame.activity.MiniGameActivity;
import com.uc.minigame.activity.MiniGameActivity1;
import com.uc.minigame.game.MiniGameWindow;
import com.uc.minigame.game.gameloading.MiniGameLoadingWidget;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.webview.export.WebView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page's minigame.startGame call sends the mini game link (OPEN_MINI_GAME) that starts a game activity with the
 * game's id; a link without a game id starts nothing. An online game's activity, started, shows the game window on
 * the game's address with the loading panel naming the game.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // gameLinkStartsGameActivity first: it agrees to the licence
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniGameTest {
    private static final File OUT = new File("target/minigame");

    @Test
    public void gameLinkStartsGameActivity() throws Exception {
        ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());

        JSONObject args = new JSONObject().put("type", "minigame").put("gameId", "g1").put("gameName", "Puzzle")
                .put("gameIcon", "").put("entry", "web");
        JsSdkManager.getInstance().createContext(this, 7).invoke("minigame.startGame", args.toString(), "1", null, null);
        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals(MiniGameActivity.class.getName(), started.getComponent().getClassName());
        MiniGameInfo info = started.getParcelableExtra("info");
        assertEquals("g1", info.gameId);
        assertEquals("Puzzle", info.appName);
        // a name holding a query separator reaches the game whole
        JsSdkManager.getInstance().createContext(this, 8).invoke("minigame.startGame", args.put("gameName", "Cut & Paste").toString(), "2", null, null);
        assertEquals("Cut & Paste", ((MiniGameInfo) nextStarted().getParcelableExtra("info")).appName);

        open("uclink://minigame?game_name=Puzzle&entry=web");
        assertNull(nextStarted());

        // an online game (client id and address) goes to the next free game activity
        open("uclink://minigame?clientid=c2&gameid=g2&game_name=Racer&entry=web"
                + "&game_url=https%3A%2F%2Fgame.example%2Fg2%2Findex.html");
        started = nextStarted();
        assertEquals(MiniGameActivity1.class.getName(), started.getComponent().getClassName());
        MiniGameActivity1 game = Robolectric.buildActivity(MiniGameActivity1.class, started).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(game.isFinishing());
        View content = game.findViewById(android.R.id.content);
        assertNotNull(ProgramStartTest.find(content, MiniGameWindow.class));
        MiniGameLoadingWidget loading = ProgramStartTest.find(content, MiniGameLoadingWidget.class);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNotNull(ProgramStartTest.find(content, WebView.class));
        assertEquals("Racer", ProgramStartTest.find(loading, TextView.class).getText().toString());
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "game.png"), game.getWindow().getDecorView());
    }

    @Test
    public void intentWithoutGameClosesRunningGame() throws Exception {
        ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        open("uclink://minigame?clientid=c3&gameid=g3&game_name=Racer&entry=web"
                + "&game_url=https%3A%2F%2Fgame.example%2Fg3%2Findex.html");
        ActivityController<MiniGameActivity1> game = Robolectric.buildActivity(MiniGameActivity1.class, nextStarted()).setup();
        // a new intent naming no game ends the activity instead of relaunching the game without one
        game.newIntent(new Intent());
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void shareLinkKeepsGameAddress() {
        MiniGameInfo info = new MiniGameInfo();
        info.gameId = "g4";
        info.appUrl = "https://game.example/g4/index.html?level=2&mode=race";
        String card = Uri.parse(MiniGameLinks.buildDeepLink(info, false)).getQueryParameter("url");
        assertEquals(info.appUrl, Uri.parse(card).getQueryParameter("game_url"));
    }

    private static void open(String link) {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_MINI_GAME, 0, 0, link);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static Intent nextStarted() {
        Intent started = null;
        for (int i = 0; i < 20 && started == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }
}
