package com.alrivik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import app.player.report.PlayerStatsReporter;

import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.download.service.UCFileDownloadService;
import com.alrivik.feature.player.SeriesVideoPage;
import com.alrivik.feature.player.clouddrvie.CDVideoView;
import com.alrivik.feature.player.serieswindow.CloudVideoSeriesWindow;
import com.alrivik.feature.player.serieswindow.SeriesWindowInitParams;
import com.alrivik.feature.player.ui.Manipulator;
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams;
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerPageParamsUtil;
import com.sun.net.httpserver.HttpServer;

import message.EventDispatcher;
import message.MessageIds;
import settings.SettingsManager;
import util.pool2.MessageData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * A cloud file's play request, in the shape the cloud drive page's clouddrive.playVideo hands to the cloud player
 * (a signed-in user's route; sign-in never succeeds here, so the test sends the player's message with the parsed
 * request), opens the full-screen cloud player page; its one-file play list plays the file's URL (served from this
 * machine) on the platform MediaPlayer, and the title bar carries the file's name. The series form opens the series
 * window with the same player inside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudVideoTest {
    private static final File OUT = new File("target/cloudvideo");

    @Test
    public void cloudFilePlaysInCloudPlayer() throws Exception {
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
            // the download service binds as the system would bind it
            UCFileDownloadService downloads = Robolectric.buildService(UCFileDownloadService.class).create().get();
            shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(activity, UCFileDownloadService.class), downloads.onBind(new Intent(activity, UCFileDownloadService.class)));

            String video = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            JSONObject request = new JSONObject().put("fid", "f1").put("title", "Holiday clip").put("file_name", "holiday.mp4")
                    .put("default_resolution", "high").put("scene_data", new JSONObject().put("scene_type", 1))
                    .put("video_list", new JSONArray().put(new JSONObject().put("resolution", "high").put("right", "free")
                            .put("video_info", new JSONObject().put("url", video).put("width", 640).put("height", 360).put("duration", 90))));
            CloudPlayerPageParams params = jsonutil.AppJsonKt.getAppJson().decodeFromString(CloudPlayerPageParams.Companion.serializer(), request.toString());
            assertEquals(3, params.getBType()); // no b_type in the request: the cloud drive type, not a subtype
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CLOUD_VIDEO_PAGE, 0, 0, params);
            idle(3000);

            SeriesVideoPage page = ProgramStartTest.find(root, SeriesVideoPage.class);
            assertNotNull(page);
            assertTrue(page.isShown());
            assertEquals(root.getHeight(), page.getHeight());
            assertEquals(1, page.getViewPager().getAdapter().getItemCount());
            // the system hands the player's texture its surface
            TextureView texture = ProgramStartTest.find(page, TextureView.class);
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), texture.getWidth(), texture.getHeight());
            idle(2000);
            MediaPlayer engine = ReflectionHelpers.getField(ProgramStartTest.find(page, CDVideoView.class), "mediaPlayer");
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(engine).getState());
            assertEquals(DataSource.toDataSource(video), shadowOf(engine).getDataSource());
            assertTrue(engine.getCurrentPosition() > 0);
            assertTrue(hasText(page, "holiday.mp4"));
            shot("playing.png", root);

            // the series form of the request plays in the series window
            request.put("b_stype", 305).put("ext_player_state", new JSONObject().put("play_win", "series"));
            CloudPlayerPageParams series = jsonutil.AppJsonKt.getAppJson().decodeFromString(CloudPlayerPageParams.Companion.serializer(), request.toString());
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CLOUD_SERIES_VIDEO_PAGE, 0, 0,
                    new SeriesWindowInitParams(series, "", false, true));
            idle(2000);
            shot("series.png", root);
            CloudVideoSeriesWindow window = ProgramStartTest.find(root, CloudVideoSeriesWindow.class);
            assertNotNull(window);
            assertNotNull(ProgramStartTest.find(window.getVideoWrapper(), SeriesVideoPage.class));
        } finally {
            server.stop(0);
        }
    }

    /** After the player reports an error, playing the same URL again opens it anew and plays. */
    @Test
    public void playAfterAnErrorReopensTheSameUrl() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        CDVideoView view = new CDVideoView(RuntimeEnvironment.getApplication());
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        String video = "http://127.0.0.1/clip.mp4";
        view.play(video, 0);
        MediaPlayer failed = ReflectionHelpers.getField(view, "mediaPlayer");
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        view.play(video, 0);
        ShadowLooper.idleMainLooper();
        MediaPlayer engine = ReflectionHelpers.getField(view, "mediaPlayer");
        assertNotSame(failed, engine);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(engine).getState());
    }

    /** A brightness drag on the left of the full-screen player ends without replaying the video. */
    @Test
    public void leftDragEndKeepsPlaying() throws Exception {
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
            if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
                ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            }
            View root = activity.getWindow().getDecorView();
            UCFileDownloadService downloads = Robolectric.buildService(UCFileDownloadService.class).create().get();
            shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(activity, UCFileDownloadService.class), downloads.onBind(new Intent(activity, UCFileDownloadService.class)));
            String video = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            JSONObject request = new JSONObject().put("fid", "f1").put("title", "Holiday clip").put("file_name", "holiday.mp4")
                    .put("default_resolution", "high").put("scene_data", new JSONObject().put("scene_type", 1))
                    .put("video_list", new JSONArray().put(new JSONObject().put("resolution", "high").put("right", "free")
                            .put("video_info", new JSONObject().put("url", video).put("width", 640).put("height", 360).put("duration", 90))));
            CloudPlayerPageParams params = jsonutil.AppJsonKt.getAppJson().decodeFromString(CloudPlayerPageParams.Companion.serializer(), request.toString());
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CLOUD_VIDEO_PAGE, 0, 0, params);
            idle(3000);
            SeriesVideoPage page = ProgramStartTest.find(root, SeriesVideoPage.class);
            TextureView texture = ProgramStartTest.find(page, TextureView.class);
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), texture.getWidth(), texture.getHeight());
            idle(2000);
            MediaPlayer engine = ReflectionHelpers.getField(ProgramStartTest.find(page, CDVideoView.class), "mediaPlayer");
            int before = engine.getCurrentPosition();
            assertTrue(before > 1000);

            // vertical drags act on brightness once vertical paging is off
            SettingsManager.getInstance().setBoolean("setting_video_vertical_move_paging", false);
            Manipulator manipulator = ProgramStartTest.find(page, Manipulator.class);
            float x = root.getWidth() / 4f;
            float y = root.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            manipulator.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            manipulator.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
            manipulator.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 200, 0));
            manipulator.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 200, 0));
            idle(500);
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(engine).getState());
            assertTrue(engine.getCurrentPosition() >= before);
        } finally {
            server.stop(0);
        }
    }

    /** A restored play request with AI vision on and no video list parses, without the AI resolution. */
    @Test
    public void aiVisionRequestWithoutVideoListParses() throws Exception {
        CloudPlayerPageParams params = kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> CloudPlayerPageParamsUtil.INSTANCE.getCloudPlayerPageParams(
                        "{\"title\":\"Holiday clip\",\"ext_player_state\":{\"ai_vision\":1}}", cont));
        assertTrue(params.getVideoList().isEmpty());
    }

    /** A restored player state keeps the user's negative subtitle delay. */
    @Test
    public void restoredStateKeepsNegativeSubtitleDelay() {
        MessageData message = MessageData.obtain();
        PlayerStatsReporter.parseReportJson("{\"subtitle_info\":{\"diff_ms\":-1500}}", message);
        assertEquals(-1500, message.get(94));
    }

    @Test
    public void offlinePlayUrlKeepsAVideoNameWithQuotes() throws Exception {
        String name = "Say \"hi\".mp4";
        String url = CloudDriveUrls.buildOfflinePlayUrl("fid1", name, "kkvideo_history");
        String params = java.net.URLDecoder.decode(android.net.Uri.parse(url).getQueryParameter("qk_params"), "UTF-8");
        assertEquals(name, new JSONObject(params).getJSONObject("params").getJSONObject("playVideo").getString("name"));
    }

    /** A software canvas cannot draw a TextureView under Robolectric (the whole picture comes out blank): hidden for the shot. */
    private static void shot(String name, View root) throws Exception {
        TextureView texture = ProgramStartTest.find(root, TextureView.class);
        if (texture != null) {
            texture.setVisibility(View.INVISIBLE);
        }
        ProgramStartTest.screenshot(new File(OUT, name), root);
        if (texture != null) {
            texture.setVisibility(View.VISIBLE);
        }
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void idle(long ms) throws InterruptedException {
        for (long i = 0; i < ms; i += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
