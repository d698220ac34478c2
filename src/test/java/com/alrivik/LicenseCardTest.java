package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditToolBar;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditWindow;
import com.alrivik.feature.study.main.license.view.LicenseScanEffect;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog4;

import app.scan.vmodel.ExtendedViewModelHub;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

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

import stubserver.PhotoFilterServer;

/**
 * The camera opened on its licence tab (deep link native_camera/open, trytab=license); a picture handed to the
 * tab's picking route (what the album import posts) goes to the filter server and opens the card editor with the
 * card; the watermark button asks for a text: a blank one is refused, a real one is put on the card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenseCardTest {
    private static final File OUT = new File("target/license");

    @Test
    public void pickedCardOpensTheEditorAndTakesAWatermark() throws Exception {
        PhotoFilterServer server = new PhotoFilterServer();
        server.pointClientAt();
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open"
                + "&trytab=license&subtab=license&single_tab=1");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the camera's frame tracking never ends
        AbsWindow camera = MessageRoutingTest.topWindow();
        View root = activity.getWindow().getDecorView();
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "tab.png"), root);
        assertTrue("top " + camera, camera instanceof HomeCameraWindow);
        assertNotNull(ProgramStartTest.find(camera, LicenseScanEffect.class));

        // the recognition engine is not here: the card's processing waits out its 120 s engine time limit (rx clock)
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Field hub = HomeCameraWindow.class.getDeclaredField("viewModel");
        hub.setAccessible(true);
        CacheItem.FileCache picked = new CacheItem.FileCache(600000L);
        picked.setFilePath(picture().getPath());
        ((ExtendedViewModelHub) hub.get(camera)).getViewModel(BottomMenuVModel.class).thumbnailListEvent.post(picked);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        clock.advanceTimeBy(121, TimeUnit.SECONDS);
        RxJavaPlugins.setComputationSchedulerHandler(null);
        AbsWindow edit = MessageRoutingTest.topWindow();
        assertTrue("top " + edit, edit instanceof LicenseCardEditWindow);
        Field field = LicenseCardEditWindow.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        LicenseCardEditViewModel model = (LicenseCardEditViewModel) field.get(edit);
        ProgramStartTest.waitUntil(() -> model.getCard() != null); // upload and filtering run on worker threads
        wait(2);
        ProgramStartTest.screenshot(new File(OUT, "card.png"), root);
        LicenseCardEditData card = model.getCard();
        assertNotNull(card);
        Bitmap page = card.getPages().valueAt(0).loadBitmap(); // the card as the filter server cut it out
        assertTrue(Color.blue(page.getPixel(page.getWidth() / 6, page.getHeight() / 2)) > 200); // its photo box
        assertTrue(Color.red(page.getPixel(page.getWidth() / 6, page.getHeight() / 2)) < 60);
        assertEquals(1, server.received.size());
        assertTrue(server.received.get(0), server.received.get(0).contains("doc_quad_detection"));

        View watermark = ProgramStartTest.find(edit, LicenseCardEditToolBar.class).getWaterMarkView();
        assertTrue(watermark.performClick());
        commitWatermark("  "); // a blank text is refused
        assertTrue(card.getSourceUrl() == null || card.getSourceUrl().trim().isEmpty());
        assertTrue(watermark.performClick());
        commitWatermark("Copy for the bank only");
        wait(2);
        ProgramStartTest.screenshot(new File(OUT, "watermark.png"), root);
        assertEquals("Copy for the bank only", card.getSourceUrl());
        server.stop();
    }

    /** Types text into the watermark dialog and taps its committing button. */
    private static void commitWatermark(String text) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ProgramStartTest.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        assertTrue(dialog.findViewById(ProDialog4.NO_BUTTON_ID).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A white card with a blue photo box on a dark table. */
    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        for (int y = 60; y < 340; y++) {
            for (int x = 80; x < 560; x++) {
                bitmap.setPixel(x, y, x < 240 && y > 100 && y < 260 ? Color.BLUE : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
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
