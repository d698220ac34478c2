package com.alrivik;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiVideoHandler;
import com.bririlin.browser.R;
import com.sun.net.httpserver.HttpServer;
import com.uc.apollo.widget.VideoView;
import com.uc.mirror.AbstractProjectionService;
import com.uc.mirror.ProjManager;
import com.uc.mirror.ProjectionDeviceListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * In the full-screen player of a page's video, More then Cast opens the cast panel; its device search
 * runs on the casting SDK stand-in, which finds no device, and the panel ends in its not-found state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CastTest {
    private static final File OUT = new File("target/cast");

    @Test
    public void castPanelSearchesAndFindsNoDevice() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = new byte[4096];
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
            String video = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            JSONObject params = new JSONObject().put("default_resolution", "high").put("title", "Holiday clip")
                    .put("page_url", "https://www.app.example/v").put("window_style", "full_screen")
                    .put("video_list", new JSONArray().put(new JSONObject().put("resolution", "high").put("url", video)));
            new JsApiVideoHandler().execute("video.videoPlay", params, 1, "https://www.app.example/v", r -> { });
            ProgramStartTest.waitUntil(() -> VideoPlayerTest.playing(root));
            VideoView player = ProgramStartTest.find(root, VideoView.class);
            assertNotNull(player);
            long t = android.os.SystemClock.uptimeMillis();
            player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 235, 0));
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 235, 0));
            idle(400);

            int[] searches = new int[2];
            ProjManager.getInstance().registerDeviceListener(new ProjectionDeviceListener() {
                @Override
                public void onProjectionDeviceSearchStart(AbstractProjectionService service) {
                    searches[0]++;
                }

                @Override
                public void onProjectionDeviceSearchStop(AbstractProjectionService service) {
                    searches[1]++;
                }

                @Override
                public void onProjectionDeviceSearched(AbstractProjectionService service) {
                }
            });
            assertTrue(root.findViewById(ViewId.FULL_MORE_BTN.getId()).performClick());
            idle(1000);
            View cast = root.findViewById(ViewId.FULL_PROJECTION_BTN.getId());
            assertTrue(cast != null && cast.isShown());
            ProgramStartTest.screenshot(new File(OUT, "more.png"), root);
            ((AdapterView<?>) cast.getParent()).performItemClick(cast, 0, 0);
            idle(1000);
            View panel = root.findViewById(ViewId.FULL_PROJECTION_PANEL.getId());
            assertTrue(panel != null && panel.isShown());
            assertTrue(panel.findViewById(R.id.tv_searching_for_proj_device).isShown());
            ProgramStartTest.screenshot(new File(OUT, "searching.png"), root);

            ProgramStartTest.waitUntil(() -> searches[1] >= 1 && panel.findViewById(R.id.tv_no_proj_devices_found).isShown());
            assertTrue(searches[0] >= 1 && searches[1] >= 1);
            assertTrue(ProjManager.getInstance().getService().getDevices().isEmpty());
            assertTrue(panel.findViewById(R.id.tv_no_proj_devices_found).isShown());
            assertFalse(panel.findViewById(R.id.tv_searching_for_proj_device).isShown());
            ProgramStartTest.screenshot(new File(OUT, "none.png"), root);
        } finally {
            server.stop(0);
        }
    }

    private static void idle(long ms) throws InterruptedException {
        for (long i = 0; i < ms; i += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
