package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.base.GalleryLayoutManager;
import com.alrivik.feature.study.home.tab.CameraTabRecyclerView;
import com.alrivik.feature.study.home.tab.HomeCameraTabItemView;
import com.alrivik.feature.study.main.effect.GeneralEffect;
import com.alrivik.feature.study.main.effect.ScanEffect;
import com.alrivik.feature.study.main.effect.deepseek.StudyDeepSeekEffectContainer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.camera.stat2.StatParams;
import app.scan.vmodel.ExtendedViewModelHub;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The deep link native_camera/open (the camera permission allowed) opens the camera window with its tab bar on the
 * universal tab; a tap on another tab in the bar scrolls it to the centre and switches the tab (its overlay changes). The launcher shortcut to a camera tab opens the camera on that tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraWindowTest {

    @Test
    public void deepLinkOpensCameraWithTabBarAndTapSwitchesTab() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA); // the user allows it
        view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open");
        AbsWindow top = MessageRoutingTest.topWindow();
        View root = activity.getWindow().getDecorView();
        File out = new File("target/camera");
        out.mkdirs();
        ProgramStartTest.screenshot(new File(out, "opened.png"), root);
        assertTrue("top " + top, top instanceof HomeCameraWindow);
        CameraTabRecyclerView bar = ProgramStartTest.find(top, CameraTabRecyclerView.class);
        assertNotNull(bar);
        assertTrue(bar.getChildCount() >= 3);
        assertNotNull(ProgramStartTest.find(top, GeneralEffect.class)); // the universal tab's overlay

        ShadowChoreographer.setPaused(true); // frames follow the clock: the tab bar's frame tracking never ends
        View item = tab(top, "questionsearch");
        assertNotNull(item);
        assertTrue(item.performClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ProgramStartTest.screenshot(new File(out, "switched.png"), root);
        GalleryLayoutManager layout = (GalleryLayoutManager) bar.getLayoutManager();
        assertEquals(bar.getChildAdapterPosition(item), layout.getCurSelectedPosition());
        assertNull(ProgramStartTest.find(top, GeneralEffect.class));
        assertNotNull(ProgramStartTest.find(top, StudyDeepSeekEffectContainer.class)); // the question search tab's

        // back closes the camera; the launcher shortcut to a camera tab (ShortcutManagerTask's intent) opens it on that tab
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof WebWindow);
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClassName(activity, BrowserActivity.class.getName())
                .putExtra("key_camera_tab", "qrcode").putExtra("key_camera_sub_tab", "qrcode")
                .putExtra("key_jump_url", "https://www.example.com/?qk_tech=flow_window&camera_tab=qrcode"
                        + "&camera_sub_tab=qrcode&entry=shortcut");
        activity.onNewIntent(shortcut);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        top = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(out, "shortcut.png"), root);
        assertTrue("top " + top, top instanceof HomeCameraWindow);
        assertNotNull(ProgramStartTest.find(top, ScanEffect.class));
    }

    @Test
    public void deepLinkEntryIsReportedWithCameraParams() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open&entry=widget");
        AbsWindow top = MessageRoutingTest.topWindow();
        assertTrue("top " + top, top instanceof HomeCameraWindow);
        // the camera's reports (e.g. a capture mode's click) take the window's config, as CaptureModeDispatcher does
        ExtendedViewModelHub hub = (ExtendedViewModelHub) EraserTest.field(top, "viewModel");
        assertEquals("widget", StatParams.buildParams(null, hub.getHost()).get("entry"));
    }

    private static View tab(View view, String title) {
        if (view instanceof HomeCameraTabItemView) {
            TextView text = ProgramStartTest.find(view, TextView.class);
            return text != null && title.contentEquals(text.getText()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void view(BrowserActivity activity, String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(app, MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, view).setup();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), forwarded.getComponent().getClassName());
        activity.onNewIntent(forwarded);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
