package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.audio.AudioNotificationHelper;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.model.impl.TTSVoiceHelper;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.controller.floatpanel.view.AudioSpeedSeekBar;
import com.alrivik.feature.audio.player.controller.floatpanel.view.SpeedValue;
import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler;
import com.alrivik.feature.audio.player.service.AudioPlayerService;
import com.alrivik.feature.audio.tts.TTSFloatPageViewImp;
import com.alrivik.feature.audio.tts.flutter.TTSMethodChannelHandler;
import com.alrivik.feature.audio.tts.flutter.TTSProtocolHelper;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.readmodel.ReadModelController;
import com.bririlin.browser.R;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.File;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWebView;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Reading a page aloud: the page's read-aloud item asks the page for its article and hands its paragraphs to the
 * audio player, which shows its float ball; a tap on the ball opens the full player page with the player's state
 * (the default offline voice), and the page's channel lists the voices and switches to another one. A local audio
 * file sent to the player plays through the platform's media player and starts the player's keep-alive service.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void readAloudOpensPlayerWithVoices() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        PageTranslateTest.view(activity, "https://example.com/story");
        WebWindow page = (WebWindow) MessageRoutingTest.topWindow();
        ShadowWebView web = shadowOf(ProgramStartTest.find(page, WebView.class));

        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_WEB_CONTENT_TTS);
        String data = "{\"pageNodeHTML\":\"\",\"paragraphArray\":\""
                + URLEncoder.encode("[{\"0\":\"First paragraph.\"},{\"1\":\"Second paragraph.\"}]", "UTF-8") + "\"}";
        ReadModeTest.answer(web, ReadModelController.RE_EXTRACT_READABILITY_DATA_JS, "null");
        ReadModeTest.answer(web, ReadModelController.GET_READABILITY_DATA_JS, data);
        ProgramStartTest.waitUntil(() -> AudioManager.getInstance().getStateInfo() != null);
        assertEquals(2, AudioManager.getInstance().getStateInfo().getPlayBean().getType());

        // a tap on the float ball opens the player page
        View root = activity.getWindow().getDecorView();
        TTSFloatPageViewImp ball = ProgramStartTest.find(root, TTSFloatPageViewImp.class);
        assertNotNull(ball);
        touch(ball.findViewById(R.id.ball_container));
        Object top = MessageRoutingTest.topWindow();
        assertTrue(String.valueOf(top), top instanceof FlutterAppWindow);
        Uri link = Uri.parse(((FlutterAppWindow) top).getDeepLink());
        assertEquals("tts_audio_player", link.getQueryParameter("qk_module"));
        // the player's state rides in qk_params (encoded once by the player and once more by URLUtil.addParam)
        String params = Uri.decode(link.getQueryParameter("qk_params"));
        assertTrue(params, params.contains("\"voice\":{\"voiceId\":\"gangge\""));

        // the page's channel: its voice list, a voice that is not there, then another voice
        assertTrue(String.valueOf(call("getVoiceList", null)).contains("\"voiceId\":\"yiping\""));
        assertEquals("voiceId not valid", call("setVoice", "nobody"));
        assertEquals(Boolean.TRUE, call("setVoice", "yiping"));
        assertEquals("yiping", TTSProtocolHelper.makeFlutterState(null).voice.voiceId);

        // the ball's close ends reading aloud
        touch(ball.findViewById(R.id.close));
        assertNull(ProgramStartTest.find(root, TTSFloatPageViewImp.class));

        // a local audio file: the cloud drive audio page's create call sends PLAY_AUDIO, the platform player plays it
        Uri song = Uri.fromFile(new File(activity.getCacheDir(), "song.mp3"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.toString()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        AudioPlayBean bean = new AudioPlayBean();
        bean.setType(AudioPlayBean.APOLLO);
        bean.setUrl(song.toString());
        bean.setTitle("Song");
        EventDispatcher.getInstance().sendMessage(MessageIds.PLAY_AUDIO, 0, 0, bean);
        ProgramStartTest.waitUntil(() -> AudioManager.getInstance().getPlayerType() == 3 && AudioManager.getInstance().isPlaying());
        assertTrue(AudioManager.getInstance().isPlaying());
        assertEquals("Song", AudioManager.getInstance().getStateInfo().getPlayBean().getTitle());
        // the player's keep-alive service, last asked for the song
        String title = null;
        for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            if (AudioPlayerService.class.getName().equals(i.getComponent().getClassName())) {
                title = i.getStringExtra("title");
            }
        }
        assertEquals("Song", title);
    }

    @Test
    public void offlineVoiceDownloadStartsWithSizeUnknown() {
        // a download's first report carries no sizes (XunfeiHelper sends 0 of 0); the offline
        // voice knows none either, so no percent is known yet
        TTSVoiceHelper.updateDownloadState("yiping", 1, 0, 0);
        assertEquals(0, TTSVoiceHelper.getTTSVoiceById("yiping").getDownloadedPercent());
    }

    /** A keep-alive service started before its CMS switch is turned off is still stopped. */
    @Test
    public void keepAliveStartedThenSwitchedOffStillStops() {
        AudioNotificationHelper.checkStartKeepAlive("Song", new Bundle());
        CMSDataItem off = new CMSDataItem();
        off.items = new ArrayList<>(Collections.singletonList(JSON.parseObject("{'value':'0'}")));
        CMSDataCacheManager.getInstance().setItems("cms_audio_enable_keep_alive", new ArrayList<>(Collections.singletonList(off)));
        try {
            AudioNotificationHelper.stopKeepAlive();
            Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            assertNotNull(stopped);
            assertEquals(AudioPlayerService.class.getName(), stopped.getComponent().getClassName());
        } finally {
            off.items = new ArrayList<>(Collections.singletonList(JSON.parseObject("{'value':'1'}")));
            CMSDataCacheManager.getInstance().setItems("cms_audio_enable_keep_alive", new ArrayList<>(Collections.singletonList(off)));
        }
    }

    @Test
    public void unregisterSystemPlayerIsAnswered() {
        Map<String, BinaryMessenger.BinaryMessageHandler> channels = new HashMap<>();
        AudioFlutterHandler.getInstance().register(new BinaryMessenger() {
            public void send(String channel, ByteBuffer message) {
            }

            public void send(String channel, ByteBuffer message, BinaryReply callback) {
            }

            public void setMessageHandler(String channel, BinaryMessageHandler handler) {
                channels.put(channel, handler);
            }
        });
        // the player page leaves and Flutter awaits the answer to unregistering the system player
        ByteBuffer call = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("unregisterSystemPlayer",
                Collections.singletonMap("data", Collections.emptyMap())));
        Object[] answer = new Object[1];
        channels.get("com.bririlin.flutter/method/qkaudio").onMessage((ByteBuffer) call.rewind(),
                reply -> answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope((ByteBuffer) reply.rewind()));
        assertNotNull("the call is answered", answer[0]);
        assertEquals("true", ((Map<?, ?>) answer[0]).get("result"));
    }

    /** The speed bar may be laid out before it gets its speeds; it then shows the chosen one. */
    @Test
    public void speedBarLaidOutBeforeItsSpeeds() {
        AudioSpeedSeekBar bar = new AudioSpeedSeekBar(RuntimeEnvironment.getApplication());
        int[] shown = {-1};
        bar.setBarChangeListener((index, fromUser, dragging) -> shown[0] = index);
        int width = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        bar.measure(width, View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 600, bar.getMeasuredHeight());
        bar.setValues(new SpeedValue[]{new SpeedValue(1f, "1.0X", 0f), new SpeedValue(1.5f, "1.5X", 1f)}, 1);
        bar.measure(width, View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 600, bar.getMeasuredHeight());
        assertEquals(1, shown[0]);
    }

    private static void touch(View target) {
        int[] xy = new int[2];
        target.getLocationInWindow(xy);
        float x = xy[0] + target.getWidth() / 2f, y = xy[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static Object call(String method, String voiceId) {
        Object[] answer = new Object[1];
        new TTSMethodChannelHandler().onMethodCall(new MethodCall(method,
                Collections.singletonMap("data", Collections.singletonMap("voiceId", voiceId))), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = code;
            }

            @Override
            public void notImplemented() {
            }
        });
        return answer[0];
    }
}
