package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.asr.AsrEventBridge;
import com.alrivik.feature.asr.MethodChannelRouter;
import com.alrivik.feature.asr.floatball.RecordFloatBallViewImp;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.bririlin.browser.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import stubserver.AsrServer;

/**
 * The record page's native channel records a note from the microphone (Robolectric's AudioRecord, fed a tone in
 * real time) into the file the page names and streams it to the speech server (stubserver.AsrServer), whose text comes
 * back on the page's event channel; the float ball shown while recording opens the record page's link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordNoteTest {

    @Test
    public void recordsNoteAndShowsItsText() throws Exception {
        AsrServer server = new AsrServer();
        try {
            BrowserActivity activity = ProgramStartTest.launch();
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            server.pointClientAt();
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                long samples;
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    LockSupport.parkNanos(size / 32 * 1_000_000L); // in real time: 32 bytes a millisecond
                    for (int i = offset; i + 1 < offset + size; i += 2, samples++) {
                        short s = (short) (16000 * Math.sin(2 * Math.PI * 440 * samples / 16000.0));
                        data[i] = (byte) s;
                        data[i + 1] = (byte) (s >> 8);
                    }
                    return size;
                }
            });
            List<String> events = new CopyOnWriteArrayList<>(); // what the page's event channel hears
            AsrEventBridge.getInstance().onListen(null, new EventChannel.EventSink() {
                public void success(Object event) { events.add(String.valueOf(event)); }
                public void error(String code, String message, Object details) { }
                public void endOfStream() { }
            });
            MethodChannelRouter channel = new MethodChannelRouter();

            assertEquals(0, reply(channel, "startRecord", new HashMap<>()).get("success")); // refused: no data
            File note = new File(app.getFilesDir(), "asr_notes/note-1.mp3");
            assertEquals(1, call(channel, "startRecord", "note_id", "note-1", "lang", "zh", "record_file", note.getPath()).get("success"));
            assertEquals(1, call(channel, "getRecordState").get("state")); // recording

            // leaving the page shows the float ball; its tap opens the record page
            call(channel, "showRecordFloatBall");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View root = activity.getWindow().getDecorView();
            RecordFloatBallViewImp ball = ProgramStartTest.find(root, RecordFloatBallViewImp.class);
            assertNotNull(ball);
            ProgramStartTest.screenshot(new File("target/record-float-ball.png"), root);
            tap(ball, ball.findViewById(R.id.ball_container));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // OPEN_URL hands the page's deep link to its handler, which opens the Flutter page
            Object top = MessageRoutingTest.topWindow();
            assertTrue(String.valueOf(top), top instanceof FlutterAppWindow);
            Uri page = Uri.parse(((FlutterAppWindow) top).getDeepLink());
            assertEquals("flutter", page.getQueryParameter("qk_tech"));
            assertEquals("/clouddrive/asr_record_preview", page.getQueryParameter("qk_module"));

            ProgramStartTest.waitUntil(() -> server.texts.size() >= 2);
            call(channel, "pauseRecord");
            assertEquals(2, call(channel, "getRecordState").get("state")); // paused
            call(channel, "resumeRecord");
            assertEquals(1, call(channel, "finishRecord").get("success"));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(0, call(channel, "getRecordState").get("state")); // idle

            assertTrue(note.isFile()); // the recording was made where the page asked
            assertEquals("note-1/zh", server.sessions.get(0)); // the language the page asked for
            String text = events.stream().filter(e -> e.contains("receiveASRNoteText")).findFirst().orElse("");
            assertTrue(text, text.contains("第1秒 音量48")); // the server's text for the first second
            assertTrue(events.toString(), events.stream().anyMatch(e -> e.contains("updateRecordState")));
        } finally {
            ShadowAudioRecord.clearSource();
            server.stop();
        }
    }

    /** A channel call with a "data" map of the given keys and values, as the page makes it. */
    private static Map<?, ?> call(MethodChannelRouter channel, String method, Object... keysAndValues) throws Exception {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return reply(channel, method, Collections.singletonMap("data", data));
    }

    private static Map<?, ?> reply(MethodChannelRouter channel, String method, Map<String, ?> args) {
        Object[] reply = new Object[1];
        channel.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { }
            public void notImplemented() { }
        });
        assertTrue(method + " replied", reply[0] instanceof Map);
        return (Map<?, ?>) reply[0];
    }

    /** A tap on the middle of target, given to the full-window ball view. */
    private static void tap(View ball, View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
