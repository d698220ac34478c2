package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AR camera link native/brivanix/open: a camera tab the native camera takes (trytab) opens the camera window;
 * a link whose camera page names an entry the native camera leaves to the web (the cloud note's, as
 * TelleNorController builds it) opens that page in a web window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArWindowTest {

    @Test
    public void arLinkOpensCameraOrItsWebPage() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View root = activity.getWindow().getDecorView();
        File out = new File("target/ar");
        out.mkdirs();

        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=brivanix&qk_module=open&qk_params="
                + "%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fr%3Fsubtab%3Dword%26trytab%3Dduguang%22%7D");
        AbsWindow top = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(out, "camera.png"), root);
        assertTrue("top " + top, top instanceof HomeCameraWindow);

        ShadowChoreographer.setPaused(true); // the camera's tab bar tracks frames without end
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof WebWindow);

        // the cloud note's camera link (TelleNorController's): its entry is left to the web
        String page = "https://pages.example/r?withtabs=duguang&withsubtabs=word&entry=yunbiji";
        OpenUrlTest.view(activity, "https://www.app.example/?qk_tech=native&qk_biz=brivanix&qk_module=open&qk_params="
                + Uri.encode("{\"url\":\"" + page + "\"}"));
        top = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(out, "web.png"), root);
        assertTrue("top " + top, top instanceof WebWindow);
        assertEquals(page, ((WebWindow) top).getWebView().getUrl());
        assertEquals(page, ((WebWindow) top).getAddressBar().getUrl());
    }
}
