package com.alrivik;

import static org.junit.Assert.*;

import com.alrivik.feature.flutter.FlutterAppWindow;
import com.uc.mirror.flutter.MethodCall2;
import com.sun.net.httpserver.HttpServer;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import media.playback.CastMethodCallHandler;
import media.playback.PlaybackInfo;
import media.playback.VideoCastFlutterBizHandler;
import message.EventDispatcher;
import message.MessageIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Casting a local file from the cast page. */
@RunWith(RobolectricTestRunner.class)
public class CastLocalFileTest {

    /**
     * The cast page (fl:videocast/home, asked for by the inline-cast message with a local file) searches through its
     * channel and a TV on the network answers; a cast to a TV not found sends nothing; the local file's cast hands the
     * TV an address of the local video server (reached through the cast proxy, which needs the started network engine)
     * that serves the file and its byte ranges.
     */
    @Test
    public void localFileCastServesTheFileToTheTv() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        File file = new File(activity.getFilesDir(), "holiday.mp4");
        byte[] bytes = new byte[5000];
        new java.util.Random(7).nextBytes(bytes);
        java.nio.file.Files.write(file.toPath(), bytes);
        Map<String, Object> show = new HashMap<>();
        show.put("cast_page", "file");
        show.put("cast_info", new PlaybackInfo(0, "Holiday", file.getPath(), null, null, 0, false, true, 0, null, "mp4",
                null, null, new HashMap<>(), "file", null, null, new HashMap<>(), false));
        EventDispatcher.getInstance().sendMessageSync(MessageIds.IVPK_SHOW_INLINE_CAST, 0, 0, show);
        idle(1000);
        // the cast page's link (sent as OPEN_URL) is a deep link: it opens the Flutter page
        assertTrue(String.valueOf(MessageRoutingTest.topWindow()), MessageRoutingTest.topWindow() instanceof FlutterAppWindow);
        String link = ((FlutterAppWindow) MessageRoutingTest.topWindow()).getDeepLink();
        assertTrue(link, link.contains("qk_biz=videocast&qk_module=home") && link.contains("holiday.mp4"));
        CastMethodCallHandler page = new CastMethodCallHandler();
        MethodChannel.Result ignore = new MethodChannel.Result() {
            public void success(Object r) { }
            public void error(String c, String m, Object d) { }
            public void notImplemented() { }
        };
        // one answer a call: an unknown one gets notImplemented, a save at position 0 a null
        List<Object> answers = new ArrayList<>();
        MethodChannel.Result count = new MethodChannel.Result() {
            public void success(Object r) { answers.add(r); }
            public void error(String c, String m, Object d) { answers.add(c); }
            public void notImplemented() { answers.add("notImplemented"); }
        };
        page.onMethodCall(new MethodCall("noSuchCastCall", null), count);
        Map<String, Object> save = new HashMap<>();
        save.put("duration", 90000);
        save.put("position", 0);
        save.put("b_stype", "1");
        page.onMethodCall(new MethodCall("saveCastPlayHistory", save), count);
        assertEquals(Arrays.asList("notImplemented", null), answers);
        page.onMethodCall(new MethodCall("refreshDevice", null), ignore);
        DlnaApiBu.api().devs().add(new Client("Living room TV", "127.0.0.1", "tv1"));
        Map<String, Object> args = new HashMap<>();
        args.put("url", file.getAbsolutePath());
        args.put("is_local_video", true);
        args.put("device_id", "Kitchen TVyktv2");
        page.onMethodCall(new MethodCall("cast", args), ignore);
        idle(1000);
        assertThrows(IllegalStateException.class, () -> DlnaApiBu.api().proj().req());
        args.put("device_id", "Living room TVyktv1");
        page.onMethodCall(new MethodCall("cast", args), ignore);
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            idle(100);
            try {
                String sent = DlnaApiBu.api().proj().req().url;
                assertTrue(sent, sent.startsWith("http://"));
                for (int from : new int[]{0, 1000}) {
                    HttpURLConnection tv = (HttpURLConnection) new URL(sent).openConnection();
                    tv.setRequestProperty("Range", "bytes=" + from + "-");
                    try (InputStream in = tv.getInputStream()) {
                        assertArrayEquals(java.util.Arrays.copyOfRange(bytes, from, 5000), in.readAllBytes());
                    }
                }
                return;
            } catch (IllegalStateException notYet) {
                // the proxy has not handed the TV an address yet
            }
        }
        fail("no address handed to the TV");
    }

    /**
     * The cast page asks for two cloud subtitles one right after the other (its channel hands the
     * call on to VideoCastFlutterBizHandler): each call gets exactly one answer, with its own
     * subtitle's file.
     */
    @Test
    public void twoSubtitleDownloadsEachGetTheirOwnAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "1\n00:00:01,000 --> 00:00:02,000\nHello\n".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            VideoCastFlutterBizHandler page = new VideoCastFlutterBizHandler();
            List<List<Object>> answers = new ArrayList<>();
            for (String fid : new String[]{"sub1", "sub2"}) {
                List<Object> mine = new ArrayList<>();
                answers.add(mine);
                Map<String, Object> args = new HashMap<>();
                args.put("fid", fid);
                args.put("downloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + fid + ".srt");
                args.put("title", fid + ".srt");
                page.onMethodCall(new MethodCall2("downloadCloudSubtitle") {
                    @SuppressWarnings("unchecked")
                    public <T> T argument(String key) { return (T) args.get(key); }
                }, mine::add);
            }
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                    && (answers.get(0).isEmpty() || answers.get(1).isEmpty()); ) {
                idle(100);
            }
            idle(1000);
            for (int i = 0; i < 2; i++) {
                List<Object> mine = answers.get(i);
                assertEquals(String.valueOf(answers), 1, mine.size());
                Map<?, ?> answer = (Map<?, ?>) mine.get(0);
                assertEquals(String.valueOf(answer), "sub" + (i + 1), answer.get("fid"));
                assertEquals(String.valueOf(answer), 0, answer.get("error"));
            }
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
