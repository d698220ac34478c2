package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindow;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.view.CertificateEffect;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.bririlin.browser.R;

import app.scan.vmodel.ExtendedViewModelHub;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.PhotoFilterServer;

/**
 * The camera opened on its ID photo tab (deep link native_camera/open, trytab=selfie); a portrait handed to the
 * tab's picking route (what the album import posts) goes to the matting service and opens the ID photo editor. A
 * picture whose file is gone is dropped. Saving the photo asks a logged-out user to log in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificatePhotoTest {
    private static final File OUT = new File("target/certificate");

    @Test
    public void pickedPortraitOpensThePhotoEditor() throws Exception {
        PhotoFilterServer server = new PhotoFilterServer();
        server.pointClientAt();
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open"
                + "&trytab=selfie&subtab=selfie&single_tab=1");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the camera's frame tracking never ends
        AbsWindow camera = MessageRoutingTest.topWindow();
        View root = activity.getWindow().getDecorView();
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "tab.png"), root);
        assertTrue("top " + camera, camera instanceof HomeCameraWindow);
        assertNotNull(ProgramStartTest.find(camera, CertificateEffect.class)); // the ID photo tab
        pick(camera, new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png")); // a picture that is gone
        wait(8);
        assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);
        assertEquals(0, server.received.size());
        pick(camera, picture());
        ProgramStartTest.waitUntil(() -> photo() != null && photo().getResultBitmap() != null); // decoding and the upload run on worker threads
        AbsWindow edit = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(OUT, "edit.png"), root);
        assertTrue("top " + edit, edit instanceof CertificateEditWindow);
        assertEquals(1, server.received.size()); // the portrait went to the matting service
        assertTrue(server.received.get(0), server.received.get(0).contains("\"genre\":\"matting\""));
        Field model = CertificateEditWindow.class.getDeclaredField("editorViewModel");
        model.setAccessible(true);
        CertificateModel photo = ((EditorVModel) model.get(edit)).getModelData().getValue();
        assertNotNull(photo.getResultBitmap()); // the portrait cut to the face the service found
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(edit.findViewById(R.id.tv_save).performClick());
        ProgramStartTest.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > 0); // shown and laid out
        Dialog login = ShadowDialog.getLatestDialog();
        ProgramStartTest.screenshot(new File(OUT, "login.png"), login.getWindow().getDecorView());
        assertTrue(login != before && login.isShowing());
        assertNotNull(login.findViewById(R.id.personal_login_agreement_checkbox)); // the login prompt
        server.stop();
    }

    /** A photo that came out all black counts as a failed export, as an all-white one does. */
    @Test
    public void blackExportIsFlagged() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "black.png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(SelfieExportUtil.isUniformImage(file.getPath()));
        assertFalse(SelfieExportUtil.isUniformImage(picture().getPath())); // the portrait is fine
    }

    /** As the album import hands one picked file to the tab. */
    private static void pick(AbsWindow camera, File file) throws Exception {
        Field hub = HomeCameraWindow.class.getDeclaredField("viewModel");
        hub.setAccessible(true);
        CacheItem.FileCache picked = new CacheItem.FileCache(600000L);
        picked.setFilePath(file.getPath());
        ((ExtendedViewModelHub) hub.get(camera)).getViewModel(BottomMenuVModel.class).thumbnailListEvent.post(picked);
    }

    /** The photo of the ID photo editor on top (null before the window or its photo is there). */
    private static CertificateModel photo() {
        AbsWindow top = MessageRoutingTest.topWindow();
        return top instanceof CertificateEditWindow
                ? ((EditorVModel) ReflectionHelpers.getField(top, "editorViewModel")).getModelData().getValue() : null;
    }

    /** A face-like portrait: a skin-coloured oval on a grey wall. */
    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 300; x++) {
                double dx = (x - 150) / 80.0, dy = (y - 170) / 110.0;
                if (dx * dx + dy * dy < 1 || (y > 290 && Math.abs(x - 150) < 140)) {
                    bitmap.setPixel(x, y, y > 290 ? Color.DKGRAY : Color.rgb(230, 190, 160));
                }
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    private static void wait(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
