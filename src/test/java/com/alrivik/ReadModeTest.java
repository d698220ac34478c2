package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alrivik.feature.audio.tts.TTSPlayerWebContentHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.readmodel.ReadModelController;
import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelSettingPanel;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Read mode and reading aloud from a page open in the web window. Reading aloud asks the page for its article, then,
 * the page having none, for its plain text. The web window's reading-mode message asks the page for its article; a
 * page with none stays as it is, a page that answers with its article opens the read mode window, which shows the
 * article in the reader page (assets/readmodel/UCReader.html) under the page's address marked for read mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadModeTest {

    @Test
    public void readingModeShowsPageArticle() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        PageTranslateTest.view(activity, "https://example.com/story#top");
        WebWindow page = (WebWindow) MessageRoutingTest.topWindow();
        ShadowWebView web = shadowOf(ProgramStartTest.find(page, WebView.class));

        // read aloud on a page without an article: the plain text is asked for next
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_WEB_CONTENT_TTS);
        answer(web, ReadModelController.RE_EXTRACT_READABILITY_DATA_JS, "null");
        answer(web, ReadModelController.GET_READABILITY_DATA_JS, "null");
        answer(web, TTSPlayerWebContentHelper.GET_ALL_TEXT_JS, "null");

        // a page without readable content
        EventDispatcher.getInstance().sendMessage(MessageIds.ENTER_READING_MODE);
        answer(web, ReadModelController.RE_EXTRACT_READABILITY_DATA_JS, "null");
        answer(web, ReadModelController.GET_READABILITY_DATA_JS, "null");
        assertEquals(page, MessageRoutingTest.topWindow());

        // a page whose script finds its article
        String article = "<div class=\"page\"><p>First paragraph.</p><p>Second paragraph.</p></div>";
        String data = "{\"pageNodeHTML\":\"" + URLEncoder.encode(article, "UTF-8") + "\",\"paragraphArray\":\""
                + URLEncoder.encode("[{\"0\":\"First paragraph.\"},{\"1\":\"Second paragraph.\"}]", "UTF-8") + "\"}";
        EventDispatcher.getInstance().sendMessage(MessageIds.ENTER_READING_MODE);
        answer(web, ReadModelController.RE_EXTRACT_READABILITY_DATA_JS, "null");
        answer(web, ReadModelController.GET_READABILITY_DATA_JS, data);
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() != page);
        WebWindow reader = (WebWindow) MessageRoutingTest.topWindow();
        assertNotSame(page, reader);
        ShadowWebView.LoadDataWithBaseURL loaded =
                shadowOf(ProgramStartTest.find(reader, WebView.class)).getLastLoadDataWithBaseURL();
        assertEquals("https://example.com/story?read_model=24e1ba41d2c7e22c528f87a85694d16b", loaded.baseUrl);
        assertTrue(loaded.data, loaded.data.contains("<title>UCReader</title>") && loaded.data.contains(article));
        assertEquals("text/html", loaded.mimeType);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the reader's settings panel comes 400 ms later
        assertNotNull(ProgramStartTest.find(reader, ReadModelSettingPanel.class));
    }

    /** The page's script answers the read mode's call once the call has reached the page. */
    static void answer(ShadowWebView web, String script, String value) throws InterruptedException {
        ProgramStartTest.waitUntil(() -> script.equals(web.getLastEvaluatedJavascript()));
        assertEquals(script, web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }
}
