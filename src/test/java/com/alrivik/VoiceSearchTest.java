package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.alrivik.feature.voice.view.VoiceAssistantPage;
import com.alrivik.feature.voice.view.VoiceAssistantPanel;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * The home toolbar's voice item opens the voice assistant's listening panel; the recognizer's partial text shows in it
 * and its final text closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    @Test
    public void voiceItemOpensListeningPanel() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View root = activity.getWindow().getDecorView();

        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, activity.getString(R.string.access_voice_search), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        Thread.sleep(600); // the presenter drops toolbar taps within 500 ms of the last one it took
        assertTrue(found.get(0).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        VoiceAssistantPage page = ProgramStartTest.find(root, VoiceAssistantPage.class);
        assertNotNull(page);
        VoiceAssistantPanel panel = ProgramStartTest.find(page, VoiceAssistantPanel.class);
        assertNotNull(panel);
        assertEquals(activity.getString(R.string.voice_listening_tip), ProgramStartTest.find(panel, TextView.class).getText().toString());

        // the stand-in engine hands the session to the platform recognizer; what it hears shows in the panel
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(recognizer);
        shadowOf(recognizer).triggerOnPartialResults(texts("明天"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("明天", ProgramStartTest.find(panel, TextView.class).getText().toString());
        shadowOf(recognizer).triggerOnResults(texts("明天天气"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(page.isShown()); // the final text closes the panel and goes on to the intent lookup
    }

    private static Bundle texts(String text) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(text)));
        return bundle;
    }
}
