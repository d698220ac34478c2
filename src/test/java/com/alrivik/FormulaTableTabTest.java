package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.bririlin.browser.R;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.study.edit.crop.WhiteImageCropWindow;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.image3.ImageCompressor2;
import app.scan.vmodel.ExtendedViewModelHub;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.OcrWordServer;
import stubserver.PhotoFilterServer;

/**
 * Formula and table tabs (deep link native_camera/open, trytab): a picture from the album goes into the formula
 * tab's crop window and to the OCR server; a blank page gives no formula and opens nothing, a page with two dark
 * bands opens the formula result page holding the server's two formulas. The table tab's picture opens the paper
 * edit window, whose export asks the signed-out user to sign in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormulaTableTabTest {
    private static final File OUT = new File("target/formulatable");

    @Test
    public void formulaAndTableTabsTakeAlbumPictures() throws Exception {
        OcrWordServer ocr = new OcrWordServer();
        ocr.pointClientAt();
        Field turbo = ImageCompressor2.class.getDeclaredField("decodeEnabled"); // no native turbojpeg library here
        turbo.setAccessible(true);
        turbo.setInt(null, 0);
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View root = activity.getWindow().getDecorView();
        OUT.mkdirs();
        ExtendedViewModelHub hub = open(activity, "formula");
        pick(hub, picture("blank", 0)); // nothing on the page: no formula, the camera stays
        confirmCrop(() -> !ocr.received.isEmpty() && MessageRoutingTest.topWindow() instanceof HomeCameraWindow);
        OcrWordTest.wait(20); // and nothing opens on the answer
        assertTrue(ocr.received.get(0).contains("formula_recognize"));
        assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);
        pick(hub, picture("formulas", 2));
        confirmCrop(() -> ProgramStartTest.find(MessageRoutingTest.topWindow(), WebView.class) != null
                && String.valueOf(ProgramStartTest.find(MessageRoutingTest.topWindow(), WebView.class).getUrl()).contains("formula-identify"));
        AbsWindow page = MessageRoutingTest.topWindow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a frame: the window drawn for the screenshot
        ProgramStartTest.screenshot(new File(OUT, "formula-result.png"), root);
        WebView web = ProgramStartTest.find(page, WebView.class); // the formula result page
        assertTrue("top " + page, web.getUrl().contains("formula-identify") && web.getUrl().contains("entry=formula"));
        Field field = WebResultJsEventHelper.class.getDeclaredField("instances");
        field.setAccessible(true);
        List<?> helpers = (List<?>) field.get(null);
        assertEquals(2, ((WebResultJsEventHelper) helpers.get(helpers.size() - 1)).getExtraJson()
                .getJSONObject("resultData").getJSONArray("formula_info").length()); // the server's two formulas
        ocr.stop();
        PhotoFilterServer filter = new PhotoFilterServer(); // the table tab's page goes through the filter service
        filter.pointClientAt();
        hub = open(activity, "table");
        pick(hub, picture("table", 2));
        ProgramStartTest.waitUntil(() -> { // the page back from the filter service: its loading sign gone, its picture drawn
            StatefulPageImageView<?> shown = ProgramStartTest.find(MessageRoutingTest.topWindow(), StatefulPageImageView.class);
            return shown != null && !filter.received.isEmpty() && !((View) ReflectionHelpers.getField(shown, "loadingView")).isShown()
                    && shown.getImageDisplayInfo().imageWidth > 0 && MessageRoutingTest.topWindow().findViewById(R.id.ll_paper_export_file).isShown();
        });
        AbsWindow edit = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(OUT, "table-edit.png"), root);
        assertTrue("top " + edit, edit instanceof CyleRioWindow);
        View export = edit.findViewById(R.id.ll_paper_export_file);
        assertTrue(export.isShown() && export.performClick());
        ProgramStartTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PersonalLoginDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > 0); // shown and laid out
        Dialog login = ShadowDialog.getLatestDialog();
        ProgramStartTest.screenshot(new File(OUT, "table-export.png"), root, login.getWindow().getDecorView());
        assertTrue("dialog " + login, login instanceof PersonalLoginDialog && login.isShowing());
        filter.stop();
    }

    private static ExtendedViewModelHub open(BrowserActivity activity, String tab) throws Exception {
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open"
                + "&trytab=" + tab + "&subtab=" + tab + "&single_tab=1");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the camera's frame tracking never ends
        OcrWordTest.wait(30);
        Field field = HomeCameraWindow.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        return (ExtendedViewModelHub) field.get(MessageRoutingTest.topWindow());
    }

    /** As the album picker hands its pick to the tab. */
    private static void pick(ExtendedViewModelHub hub, File file) throws Exception {
        CacheItem.FileCache picked = new CacheItem.FileCache(600000L);
        picked.setFilePath(file.getPath());
        hub.getViewModel(BottomMenuVModel.class).thumbnailListEvent.post(picked);
    }

    /** Confirms the crop window the pick opens, then waits until what follows is done. */
    private static void confirmCrop(BooleanSupplier done) throws Exception {
        ProgramStartTest.waitUntil(OcrWordTest::cropReady);
        Field confirm = WhiteImageCropWindow.class.getDeclaredField("confirmButton"); // the crop window on the pick
        confirm.setAccessible(true);
        assertTrue(((View) confirm.get(MessageRoutingTest.topWindow())).performClick());
        ProgramStartTest.waitUntil(done);
    }

    /** A white page with the given number of dark bands 320 x 60 px. */
    private static File picture(String name, int bands) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        int[] band = new int[320 * 60];
        Arrays.fill(band, Color.BLACK);
        for (int i = 0; i < bands; i++) {
            bitmap.setPixels(band, 0, 320, 40, 60 + 120 * i, 320, 60);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
