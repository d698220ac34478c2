package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.downloadpage.filemanager.FileManagerView;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.cache.cleaner.QuarkCleanerManager;
import app.cleaner.flutter.CleanMethodCallHandler;
import app.subtitle.SubtitleChannelHandler;
import bridge.flutter.NativeMethodHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import message.EventDispatcher;
import message.MessageIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sender names joined to their handlers (events): the cleaner page's browse history item clears the
 * browse history (CLEAR_BROWSE_HISTORY = MSG_CLEAR_HISTORY_DATA), and the file tab shows its embedded Flutter page
 * (FLUTTER_PAGE_LOAD = CREATE_FLUTTER_VIEW).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppEventsTest {

    @Test
    public void cleanerClearsTheBrowseHistoryAndFileTabShowsItsPage() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_ADD_HISTORY_RECORD, 0, 0, new String[]{"Example Domain", "https://example.com/"});
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_ADD_HISTORY_RECORD, 0, 0, new String[]{"Example Org", "https://example.org/"});
        assertEquals(2, HistoryModelManager.getInstance().getCount());

        // The cleaner's Flutter page: its in-app list, then a clean without the browse history ticked keeps it.
        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=setting&qk_module=cache");
        CleanMethodCallHandler page = new CleanMethodCallHandler();
        CleanerExpandedData data = JSON.parseObject((String) call(page, "get_inapp_cache", new HashMap<>()), CleanerExpandedData.class);
        CleanerExpandedData browse = item(data, QuarkCleanerManager.BROWSE_HISTORY);
        assertNotNull(browse);
        call(page, "clean_inapp_cache", Collections.singletonMap("inapp_data", JSON.toJSONString(data)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, HistoryModelManager.getInstance().getCount());

        browse.checked = true;
        call(page, "clean_inapp_cache", Collections.singletonMap("inapp_data", JSON.toJSONString(data)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, HistoryModelManager.getInstance().getCount());

        // The file tab shows its embedded Flutter page.
        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=filemanager&qk_module=home_page");
        FileManagerView tab = ProgramStartTest.find(activity.getWindow().getDecorView(), FileManagerView.class);
        assertNotNull(tab);
        assertNotNull(ProgramStartTest.find(tab, NewFlutterViewWrapper.class));
    }

    /** A page whose url changed after a redirect keeps one history row, under its final url. */
    @Test
    public void redirectedPageKeepsOneHistoryRow() throws Exception {
        ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        String asked = "https://example.com/asked", last = "https://example.com/last";
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_ADD_HISTORY_RECORD, 0, 0, new String[]{"Example", asked});
        List<String> stored = storedUrls();
        for (int i = 0; i < 100 && !stored.contains(asked); i++) { // written on a worker
            stored = storedUrls();
        }
        assertTrue(String.valueOf(stored), stored.contains(asked));

        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_ADD_HISTORY_RECORD, 0, 0, new String[]{"Example", last, asked});
        for (int i = 0; i < 100 && !(stored.contains(last) && !stored.contains(asked)); i++) {
            stored = storedUrls();
        }
        assertTrue(String.valueOf(stored), stored.contains(last));
        assertFalse(String.valueOf(stored), stored.contains(asked));
    }

    /** The history's urls as read back from its database. */
    private static List<String> storedUrls() throws InterruptedException {
        AtomicReference<List<String>> urls = new AtomicReference<>();
        HistoryModelManager.getInstance().queryLatest(data -> {
            List<String> list = new ArrayList<>();
            for (HistoryItem item : data.getItems()) {
                list.add(item.getUrl());
            }
            urls.set(list);
        });
        ProgramStartTest.waitUntil(() -> urls.get() != null);
        return urls.get();
    }

    /** The subtitle picker's channel answers every call, so the Flutter side's await ends. */
    @Test
    public void subtitleChannelAnswersEveryCall() throws Exception {
        SubtitleChannelHandler handler = new SubtitleChannelHandler();
        call(handler, "onSelectSubtitle", Collections.singletonMap("fid", "f1"));
        call(handler, "exit", null);
        assertEquals("notImplemented", call(handler, "seek", null));
    }

    /** The user-centre channel answers loadVideoUrl, so the Flutter side's await ends. */
    @Test
    public void userCenterChannelAnswersLoadVideoUrl() throws Exception {
        call(new NativeMethodHandler(), "loadVideoUrl", Collections.singletonMap("url", "https://example.com/v.mp4"));
    }

    private static CleanerExpandedData item(CleanerExpandedData group, int type) {
        if (group.type == type) {
            return group;
        }
        for (int i = 0; group.list != null && i < group.list.size(); i++) {
            CleanerExpandedData found = item(group.list.get(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Object call(MethodChannel.MethodCallHandler handler, String method, Object args) throws Exception {
        Object[] reply = new Object[1];
        boolean[] done = new boolean[1];
        handler.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; done[0] = true; }
            public void error(String code, String message, Object details) { reply[0] = code; done[0] = true; }
            public void notImplemented() { reply[0] = "notImplemented"; done[0] = true; }
        });
        ProgramStartTest.waitUntil(() -> done[0]);
        assertTrue(method + " replied", done[0]);
        return reply[0];
    }
}
