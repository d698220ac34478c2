package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.alrivik.feature.evvevel.pull.EvveVelRoomWindow;
import com.alrivik.feature.solvirex.QkSolviRexWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.VideoFeedServer;

/**
 * A live-room link tapped in the short-video window's interaction page (its web client hands qk_biz=evvevel
 * links to LiveUrlRouter, which sends OPEN_EVVEVEL_ROOM) opens the live room window for that room, showing
 * its entering overlay; a link without room ids opens none; back leaves the room. The stream is a device here.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Test
    public void liveLinkInVideoPageOpensLiveRoom() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        VideoFeedServer server = new VideoFeedServer();
        JSONObject video = new JSONObject().put("recUrl", server.address("篮球")).put("umsId", "ums-1").put("videoTitle", "赛事集锦").put("videoUrl", "http://localhost/1.mp4");
        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=video_flow&qk_module=open&qk_params="
                + Uri.encode(Uri.encode(video.toString())));
        AbsWindow results = MessageRoutingTest.topWindow();
        assertTrue(results instanceof QkSolviRexWindow);
        server.stop();

        tap(results, "{\"biz_id\":\"sport\"}"); // no room ids: not a live link
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(MessageRoutingTest.topWindow() instanceof EvveVelRoomWindow);

        assertTrue(tap(results, new JSONObject().put("live_cid", "c-77").put("live_room_id", "room-9")
                .put("biz_id", "sport").put("h5_url", "https://live.app.example/room.html").toString()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof EvveVelRoomWindow);
        EvveVelRoomWindow room = (EvveVelRoomWindow) MessageRoutingTest.topWindow();
        assertEquals("room-9", room.getLiveRoomId());
        assertEquals("c-77", room.getLiveCid());
        assertEquals("sport", room.getLiveBizId());
        assertNotNull(find(room, "正在进入直播间..."));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(results, MessageRoutingTest.topWindow());
    }

    /** The page's platform web view asks its client about a link the user tapped. */
    private static boolean tap(AbsWindow results, String params) {
        String url = "https://www.app.example/?qk_tech=native&qk_biz=evvevel&qk_module=room&qk_params="
                + Uri.encode(Uri.encode(params));
        android.webkit.WebView core = ProgramStartTest.find(results, android.webkit.WebView.class);
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        return shadowOf(core).getWebViewClient().shouldOverrideUrlLoading(core, request);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
