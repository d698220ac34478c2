package com.alrivik;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiVideoHandler;
import com.sun.net.httpserver.HttpServer;
import com.uc.apollo.widget.VideoView;

import videotask.VideoCacheTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A page's video.videoPlay js call (a video served from this machine, full-screen style) opens the shell
 * player as a layer over the window, full size, on the apollo stand-in whose playback is the platform MediaPlayer;
 * it plays, and a tap shows the full-screen controls with the video's title. A call without a video list is
 * refused and opens nothing. The side bar's cache item stores the video (an m3u8 playlist's segments) as a cache
 * task; the speed panel's 1.5 sets the platform player's playback speed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VideoPlayerTest.SpeedShadow.class)
public class VideoPlayerTest {
    private static final File OUT = new File("target/videoplayer");

    @Test
    public void pageVideoPlaysFullScreen() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().endsWith(".m3u8")
                    ? "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXTINF:10,\nseg1.ts\n#EXT-X-ENDLIST\n".getBytes() : new byte[4096];
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 100));
            BrowserActivity activity = ProgramStartTest.launch();
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            View root = activity.getWindow().getDecorView();
            OUT.mkdirs();
            List<String> results = new ArrayList<>();
            JsApiVideoHandler page = new JsApiVideoHandler();

            JSONObject bad = new JSONObject().put("default_resolution", "high").put("page_url", "https://www.app.example/v");
            page.execute("video.videoPlay", bad, 1, "https://www.app.example/v", r -> results.add(String.valueOf(r)));
            idle(1000);
            assertNull(ProgramStartTest.find(root, VideoView.class));

            String video = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.m3u8";
            JSONObject params = new JSONObject().put("default_resolution", "high").put("title", "Holiday clip")
                    .put("page_url", "https://www.app.example/v").put("window_style", "full_screen")
                    .put("video_list", new JSONArray().put(new JSONObject().put("resolution", "high").put("url", video)));
            page.execute("video.videoPlay", params, 1, "https://www.app.example/v", r -> results.add(String.valueOf(r)));
            ProgramStartTest.waitUntil(() -> results.size() > 1 && playing(root));
            assertTrue(results.get(0), results.get(0).contains("INVALID_PARAM"));
            assertTrue(results.get(1), results.get(1).contains("OK"));

            VideoView player = ProgramStartTest.find(root, VideoView.class);
            assertNotNull(player);
            assertTrue(player.isShown());
            assertEquals(root.getWidth(), player.getWidth());
            assertEquals(root.getHeight(), player.getHeight());
            MediaPlayer engine = player.getMediaView().getMediaPlayer();
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(engine).getState());
            assertEquals(DataSource.toDataSource(video), shadowOf(engine).getDataSource());
            assertTrue(engine.getCurrentPosition() > 0);
            ProgramStartTest.screenshot(new File(OUT, "playing.png"), root);

            long t = android.os.SystemClock.uptimeMillis();
            player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 235, 0));
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 235, 0));
            idle(400);
            ProgramStartTest.screenshot(new File(OUT, "controls.png"), root);
            assertTrue(shownText(player, "Holiday clip"));

            // The side bar's cache item stores the video's segments as a cache task, which the cache list shows.
            assertTrue(root.findViewById(ViewId.FULL_DOWNLOAD_BTN.getId()).performClick());
            // The speed button (folded away on this narrow screen, its click as wired) opens the speed panel;
            // choosing 1.5 sets the platform player's playback speed.
            assertTrue(root.findViewById(ViewId.FULL_PLAY_SPEED_BTN.getId()).performClick());
            idle(600);
            Dialog speed = ShadowDialog.getLatestDialog();
            assertTrue(speed.isShowing());
            GridView grid = ProgramStartTest.find(speed.getWindow().getDecorView(), GridView.class);
            ProgramStartTest.screenshot(new File(OUT, "speed.png"), speed.getWindow().getDecorView());
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (shownText(grid.getChildAt(i), "1.5")) {
                    grid.performItemClick(grid.getChildAt(i), i, i);
                }
            }
            idle(600);
            assertEquals(1.5f, engine.getPlaybackParams().getSpeed(), 0.001f);
            ProgramStartTest.waitUntil(() -> { // the cache task fetches the segments on worker threads
                List<VideoCacheTask> tasks = VideoCacheDatabaseManager.getInstance().getAllTasks();
                String path = tasks.size() == 1 ? tasks.get(0).getFilePath() : null;
                return path != null && new File(path, "0.ts").length() + new File(path, "1.ts").length() == 8192;
            });
            List<VideoCacheTask> cached = VideoCacheDatabaseManager.getInstance().getAllTasks();
            assertEquals(1, cached.size());
            assertEquals("Holiday clip", cached.get(0).getTitle());
            assertTrue(cached.get(0).getUrl(), cached.get(0).getUrl().startsWith(video));
            File dir = new File(cached.get(0).getFilePath());
            assertEquals(8192, new File(dir, "0.ts").length() + new File(dir, "1.ts").length());
        } finally {
            server.stop(0);
        }
    }

    /** The shell player shows over the window, full size, and plays. */
    static boolean playing(View root) {
        VideoView player = ProgramStartTest.find(root, VideoView.class);
        MediaPlayer engine = player == null || player.getMediaView() == null ? null : player.getMediaView().getMediaPlayer();
        return engine != null && shadowOf(engine).getState() == ShadowMediaPlayer.State.STARTED && engine.getCurrentPosition() > 0
                && player.getWidth() == root.getWidth() && player.getHeight() == root.getHeight();
    }

    private static boolean shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shownText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the playback params the platform player is given (the stock shadow drops them). */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        private PlaybackParams params;
        @Implementation protected void setPlaybackParams(PlaybackParams p) { params = p; }
        @Implementation protected PlaybackParams getPlaybackParams() { return params; }
    }

    private static void idle(long ms) throws InterruptedException {
        for (long i = 0; i < ms; i += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
