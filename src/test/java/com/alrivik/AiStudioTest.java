package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alrivik.feature.aistudio.setting.PersonalSettingPresenter;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams;
import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.webwindow.WebWindow;
import com.bririlin.kmp_ai_studio.image_editor_v2.base.UploadOrDownloadQueueV2;
import com.talvovex.home.ASHomeWindow;
import com.talvovex.home.tab.idea.card.ASHomeIdeaNormalCard;
import com.talvovex.wellevex2.tab.image.WelleVex2ImageTabWidget;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import image.result.AsResult;
import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import serial.PairSerializer;
import stubserver.StudioServer;

/**
 * AI studio: the home page's "AI 改图" item opens the studio home on its create tab; an empty prompt cannot be sent, a
 * typed one asks for sign-in before any generation (the login dialog). The idea tab lists the templates the studio
 * server (a stand-in on this machine, pointed at by the cms_as_host setting) holds, tab by tab. A resource download that
 * keeps failing ends the download queue's wait once its tries are used up. The studio's link opened from outside opens
 * the studio home natively; the same path on another host opens as a web page. The studio's account cancellation
 * page opens over https.
 * A size pair of an editor request reads back as it was written.
 * A jump's auto-prompt flag asks for polish just as the polish setting it makes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiStudioTest {

    @Test
    public void studioHomeGeneratesUpToLoginAndListsTemplates() throws Exception {
        StudioServer server = new StudioServer();
        try {
            BrowserActivity activity = ProgramStartTest.launch();
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            server.pointClientAt();
            server.give("热门", "夏日海边", "a summer beach at dusk");
            server.give("热门", "雪山小屋", "a cabin under snowy peaks");
            server.give("人像", "复古胶片", "a portrait in vintage film style");
            View root = activity.getWindow().getDecorView();

            View item = text(root, "AI 改图"); // the home grid's item: its cell takes the tap
            while (!(item.getParent() instanceof AdapterView)) {
                item = (View) item.getParent();
            }
            AdapterView<?> cells = (AdapterView<?>) item.getParent();
            int position = cells.indexOfChild(item) + cells.getFirstVisiblePosition();
            assertTrue(cells.performItemClick(item, position, cells.getItemIdAtPosition(position)));
            idle(10);
            ASHomeWindow window = ProgramStartTest.find(root, ASHomeWindow.class);
            assertEquals(window, MessageRoutingTest.topWindow());

            WelleVex2ImageTabWidget panel = ProgramStartTest.find(window, WelleVex2ImageTabWidget.class);
            assertFalse(panel.getSendBtn().isEnabled()); // nothing typed yet
            panel.getEditView().getEditText().setText("一只在月光下读书的猫");
            idle(1);
            assertTrue(panel.getSendBtn().isEnabled());
            panel.getSendBtn().performClick();
            idle(5);
            Dialog login = ShadowDialog.getLatestDialog();
            assertTrue(login instanceof PersonalLoginDialog && login.isShowing()); // signed out: sign-in first
            new File("target").mkdirs();
            ProgramStartTest.screenshot(new File("target/ai-studio-login.png"), root, login.getWindow().getDecorView());
            login.dismiss();
            idle(2);

            clickable(text(window, "灵感")).performClick();
            ProgramStartTest.waitUntil(() -> text(window, "雪山小屋") != null && text(window, "人像") != null); // the server's list
            assertNotNull(ProgramStartTest.find(window, ASHomeIdeaNormalCard.class));
            assertNotNull(text(window, "夏日海边"));
            assertNotNull(text(window, "雪山小屋"));
            assertNotNull(text(window, "人像")); // the second tab's name
            assertTrue(server.requests().contains("/api/app/channel/v2/inspiration"));
            ProgramStartTest.screenshot(new File("target/ai-studio-ideas.png"), root);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theStudioLinkOpensTheStudioHomeOnlyOnItsOwnHost() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        View root = activity.getWindow().getDecorView();
        String path = "/blm/select-pic-template-1044/index?pageType=native";

        OpenUrlTest.view(activity, "https://www.example.org" + path); // another host: an ordinary web page
        assertTrue(MessageRoutingTest.topWindow() instanceof WebWindow);
        assertNull(ProgramStartTest.find(root, ASHomeWindow.class));

        OpenUrlTest.view(activity, "https://vt.sample-app.example" + path); // the studio's own link opens it natively
        idle(5);
        assertEquals(ProgramStartTest.find(root, ASHomeWindow.class), MessageRoutingTest.topWindow());
    }

    @Test
    public void theStudioAccountCancelPageOpensOverHttps() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        new PersonalSettingPresenter<>(activity, null).onLoginCancel(); // no configured address: the built-in page
        idle(2);
        String url = ((WebWindow) MessageRoutingTest.topWindow()).getWebView().getUrl();
        assertTrue(url, url.startsWith("https://appeal.example/aq/destory/index?"));
    }

    @Test
    public void aFailingResourceDownloadEndsTheQueueWaitAfterItsTries() throws Exception {
        UploadOrDownloadQueueV2<String, String, Object> queue = new UploadOrDownloadQueueV2<>();
        AtomicInteger tries = new AtomicInteger();
        queue.setUploader((id, flow, done) -> {
            tries.incrementAndGet();
            return AsResult.ResultFactory.failure(-1, "http_error: 404");
        });
        queue.start();
        queue.enqueue("filter_warm", null);
        Thread wait = new Thread(() -> {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> queue.awaitAll(done));
            } catch (InterruptedException ignored) {
            }
        });
        wait.setDaemon(true);
        wait.start();
        wait.join(5000);
        assertFalse(wait.isAlive()); // the wait ends once the download has failed its 3 tries
        assertEquals(3, tries.get());
    }

    @Test
    public void aSizePairReadsBackAsWritten() {
        PairSerializer<Integer, Integer> pair = new PairSerializer<>(IntSerializer.INSTANCE, IntSerializer.INSTANCE);
        String json = Json.Default.encodeToString(pair, new Pair<>(1024, 768));
        assertEquals("[1024,768]", json);
        assertEquals(new Pair<>(1024, 768), Json.Default.decodeFromString(pair, json));
    }

    @Test
    public void aJumpsAutoPromptFlagAsksForPolishAsItsPolishSays() {
        MellaZoJumpData on = new MellaZoJumpData();
        on.setAutoPrompt("1");
        MellaZoUrlQueryParams onParams = on.toQueryParams();
        assertEquals("autoPolish", onParams.getPolish());
        assertTrue(onParams.getNeedPolish());
        MellaZoJumpData off = new MellaZoJumpData();
        off.setAutoPrompt("0");
        MellaZoUrlQueryParams offParams = off.toQueryParams();
        assertEquals("disableAutoPolish", offParams.getPolish());
        assertFalse(offParams.getNeedPolish());
    }

    private static void idle(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static View text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
