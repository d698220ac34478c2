package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.feature.livechat.AiLiveChatManager;
import com.alrivik.feature.livechat.base.LiveChatForegroundService;
import com.alrivik.feature.livechat.floatbutton.AiLiveFloatCallButton;
import com.uc.base.jssdk.JSSdkContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * AI live voice chat from the chat page: the page starts a live chat session (the microphone allowed) and asks
 * for the call's float button, which shows over the windows; a tap on it expands the call back into the page. The call's network (the live chat library's native
 * side) is the test host's LiveChatNativeShadow, which connects nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    /** The chat page's side of the JS bridge: it keeps each call's answer. */
    public static class Page {
        final List<String> results = new ArrayList<>();

        public void sendCallback(String callbackId, int status, String result, int type, Object route) {
            results.add(result);
        }
    }

    @Test
    public void chatPageShowsLiveChatFloat() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Page page = new Page();
        JSSdkContext js = new JSSdkContext(page);

        js.invoke("livechat.createSession", "{\"playPrologue\":0}", "1", "0", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String id = new JSONObject(page.results.get(0)).getString("client_session_id");
        assertNotNull(AiLiveChatManager.getInstance().getClient(id));
        // the session keeps the app alive through its foreground service
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        while (service != null && !LiveChatForegroundService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(activity.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        assertEquals(id, service.getStringExtra("chatSessionId"));

        // a call for an unknown session is refused
        js.invoke("livechat.showFloat", "{\"client_session_id\":\"none\"}", "2", "0", null);
        assertTrue(page.results.get(1), page.results.get(1).contains("none"));

        js.invoke("livechat.showFloat", "{\"client_session_id\":\"" + id + "\"}", "3", "0", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AiLiveFloatCallButton button = ProgramStartTest.find(activity.getWindow().getDecorView(), AiLiveFloatCallButton.class);
        assertNotNull(button);
        assertTrue(button.isShown());
        assertEquals("{}", page.results.get(page.results.size() - 1));

        // a tap on the button expands the call back into the page and takes the button away
        assertTrue(ProgramStartTest.find(button, ConstraintLayout.class).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(button.getParent());
    }
}
