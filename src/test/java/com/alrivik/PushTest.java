package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.webwindow.WebWindow;
import com.uc.push.accs.AccsPushIntentService;
import com.uc.push.data.PushMsg;
import com.uc.push.dispatcher.PushHandlerService;
import app.push.dispatch.PushBusDispatcher;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A push message delivered to the push service (the agoo stand-in's intent service) becomes a notification; a tap on
 * it brings the running browser the message's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    @Test
    public void tappedPushOpensItsPage() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        Application app = RuntimeEnvironment.getApplication();
        View root = activity.getWindow().getDecorView();
        // push starts 3 s after the start, on a worker; the ULOG bus handler is its last step, after the dispatcher's init
        PushMsg probe = new PushMsg();
        probe.bus = "ULOG_PUSH";
        ProgramStartTest.waitUntil(() -> PushBusDispatcher.getInstance().dispatch(probe));

        Notification first = deliver("m1", "Morning news", "https://example.com/news", 60000);
        assertEquals("Morning news", first.extras.getString(Notification.EXTRA_TITLE));
        assertNull(deliver("m1", "Morning news", "https://example.com/news", 3000)); // the same message is shown once

        Notification second = deliver("m2", "Weather", "https://example.org/weather", 60000);
        second.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), tap.getComponent().getClassName());
        activity.onNewIntent(tap);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WebWindow window = ProgramStartTest.find(root, WebWindow.class);
        assertNull(ProgramStartTest.find(root, HomePage.class));
        assertEquals("https://example.org/weather", window.getAddressBar().getUrl());
        new File("target/push").mkdirs();
        ProgramStartTest.screenshot(new File("target/push/opened.png"), root);
    }

    /** A pass-through message as the push channel delivers it; returns the notification it made within wait ms (null: none). */
    private static Notification deliver(String id, String title, String url, long wait) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(manager).size();
        String body = "{\"msgId\":\"" + id + "\",\"title\":\"" + title + "\",\"text\":\"tap to read\",\"url\":\"" + url + "\"}";
        Intent message = new Intent().putExtra("body", body).putExtra("message_source", "accs").putExtra("id", id);
        while (shadowOf(app).getNextStartedService() != null) { // services the start asked for before
        }
        Robolectric.buildIntentService(AccsPushIntentService.class, message).create().handleIntent();
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(PushHandlerService.class.getName(), toService.getComponent().getClassName());
        Parcel parcel = Parcel.obtain(); // the intent crosses to the push process as a parcel
        toService.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Robolectric.buildService(PushHandlerService.class, Intent.CREATOR.createFromParcel(parcel)).create().startCommand(0, 1);
        parcel.recycle();
        // the push dispatcher's own thread shows it
        for (long end = System.currentTimeMillis() + wait; shadowOf(manager).size() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.size() > before ? all.get(all.size() - 1) : null;
    }
}
