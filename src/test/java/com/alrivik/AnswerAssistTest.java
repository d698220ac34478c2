package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.AnswerAssistService;
import com.alrivik.feature.answer.screencapture.ScreenCaptureActivity;
import com.alrivik.feature.answer.view.TopToast;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.ProDialog4;

import app.answer.ScreenCaptureManager;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screenshot answer assistant (native/answer/open_answer): without the overlay permission a dialog asks for it and
 * its yes opens the app's system settings; with it the floating button shows, the service asks for the screen capture
 * permission at once (ScreenCaptureActivity, only a request), and a tap on the button asks again to take a capture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerAssistTest {
    private static final String LINK = "https://www.app.example/?qk_tech=native&qk_biz=answer&qk_module=open_answer";

    @Test
    public void answerLinkAsksPermissionsAndShowsFloatingButton() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        Object allowed = ReflectionHelpers.getField(ops, "mService");
        Class<?> service = Class.forName("com.android.internal.app.IAppOpsService");
        ReflectionHelpers.setField(ops, "mService", Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> AppOpsManager.MODE_ERRORED)); // the overlay op is denied

        OpenUrlTest.view(activity, LINK);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(ask.findViewById(ProDialog4.ID_BUTTON_YES).performClick());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());
        assertNull(AnswerAssistManager.getInstance().miniView);

        // the user allowed it; binding reaches the assist service as the system would
        ReflectionHelpers.setField(ops, "mService", allowed);
        AnswerAssistService assist = Robolectric.buildService(AnswerAssistService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AnswerAssistService.class),
                assist.onBind(new Intent(app, AnswerAssistService.class)));
        OpenUrlTest.view(activity, LINK);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View button = AnswerAssistManager.getInstance().miniView;
        assertNotNull(button);
        assertTrue(button.isAttachedToWindow());
        assertEquals("on", SettingFlags.getString("camera_study_flow_window_on"));
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenCaptureActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("onlyRequest", false));
        ScreenCaptureActivity capture = Robolectric.buildActivity(ScreenCaptureActivity.class, request).setup().get();
        Intent projection = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertNotNull(projection.getComponent());
        assertEquals(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent(),
                projection.getComponent());
        shadowOf(capture).receiveResult(projection, Activity.RESULT_OK, new Intent()); // the user allows the capture
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(capture.isFinishing()); // the grant went to the service

        // a tap on the floating button asks for a capture
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        request = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenCaptureActivity.class.getName(), request.getComponent().getClassName());
        assertFalse(request.getBooleanExtra("onlyRequest", false));

        // the float switch's off closes the service; the link opens the floating button again
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a phone
        ScreenCaptureManager.getInstance().closeService();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(AnswerAssistManager.getInstance().miniView);
        OpenUrlTest.view(activity, LINK);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(AnswerAssistManager.getInstance().miniView);
        assertTrue(AnswerAssistManager.getInstance().miniView.isAttachedToWindow());
    }

    @Test
    public void secondOverlayMessageReplacesTheFirst() throws Exception {
        ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        // two messages in a row, the second before the main looper has shown the first
        TopToast.getInstance().show("first");
        TopToast.getInstance().show("second");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView shown = ReflectionHelpers.getField(TopToast.getInstance(), "textView");
        assertEquals("second", shown.getText().toString());
        assertTrue(shown.isAttachedToWindow());
    }
}
