package com.alrivik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.edit.crop.CropQuadModel;
import com.alrivik.feature.study.edit.crop.MultiImageCropWindow;
import com.alrivik.feature.study.edit.crop.WhiteImageCropWindow;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.CameraTabRecyclerView;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.dococr.OcrCacheManager;
import com.alrivik.feature.study.main.universal.common.CommonWordResultWindow;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.uc.base.jssdk.JsSdkManager;

import app.camera.jsbridge.CameraViewModel;
import app.capture.PaperInfo;
import app.image3.ImageCompressor2;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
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

/**
 * The camera's word tab takes a picture from the album into its crop window, which has the page recognised by
 * the OCR server; the result page's script call (camera.openWordBoxWindow) opens the word result window on the
 * recognised text and the picture. A call without the text opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrWordTest {

    @Test
    public void wordTabRecognisesPickedPicture() throws Exception {
        OcrWordServer server = new OcrWordServer();
        server.pointClientAt();
        Field turbo = ImageCompressor2.class.getDeclaredField("decodeEnabled"); // no native turbojpeg library here
        turbo.setAccessible(true);
        turbo.setInt(null, 0);
        Field pages = ShareExportConstants.class.getDeclaredField("ocrCachePageSize"); // read again from the setting
        pages.setAccessible(true);
        pages.setInt(null, -1);
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the tab bar's frame tracking never ends
        AbsWindow camera = MessageRoutingTest.topWindow();
        Field field = HomeCameraWindow.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        ExtendedViewModelHub hub = (ExtendedViewModelHub) field.get(camera);
        CameraTabRecyclerView bar = ProgramStartTest.find(camera, CameraTabRecyclerView.class);
        View tab = null;
        for (int p = 0; tab == null && p < bar.getAdapter().getItemCount(); p++) {
            bar.scrollToPosition(p);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            tab = QuestionSearchTest.tab(bar, "word");
        }
        assertNotNull(tab);
        assertTrue(tab.performClick());
        ProgramStartTest.waitUntil(() -> hub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue() == NorsaNixID.WORD);
        wait(10);

        // the album picker's pick (one picture) as the import panel hands it to the tab
        CacheItem.FileCache picked = new CacheItem.FileCache(600000L);
        picked.setFilePath(picture().getPath());
        hub.getViewModel(BottomMenuVModel.class).thumbnailListEvent.post(picked);
        ProgramStartTest.waitUntil(OcrWordTest::cropReady);
        AbsWindow crop = MessageRoutingTest.topWindow();
        File out = new File("target/ocrword");
        out.mkdirs();
        ProgramStartTest.screenshot(new File(out, "crop.png"), crop);
        assertTrue("top " + crop, crop instanceof MultiImageCropWindow);
        Field confirm = WhiteImageCropWindow.class.getDeclaredField("confirmButton");
        confirm.setAccessible(true);
        assertTrue(((View) confirm.get(crop)).performClick());
        Field cache = OcrCacheManager.class.getDeclaredField("resultCache");
        cache.setAccessible(true);
        Map<?, ?> results = (Map<?, ?>) cache.get(OcrCacheManager.getInstance());
        ProgramStartTest.waitUntil(() -> !results.isEmpty() && MessageRoutingTest.topWindow() instanceof HomeCameraWindow);
        assertTrue(server.received.get(server.received.size() - 1).contains("word_recognize"));
        PaperInfo recognised = null;
        for (Object value : results.values()) {
            recognised = (PaperInfo) value; // the newest
        }
        assertNotNull(recognised);

        // the result page's script: first without the text (refused), then with it
        JSONObject args = new JSONObject().put("webviewUrl", server.host() + "/page/word")
                .put("showImageUrl", recognised.getSecondaryPath());
        JsSdkManager.getInstance().createContext(this, 7).invoke("camera.openWordBoxWindow", args.toString(), "1", null, null);
        wait(10);
        assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);
        args.put("ocrResult", recognised.getExtraJson().toString());
        JsSdkManager.getInstance().createContext(this, 7).invoke("camera.openWordBoxWindow", args.toString(), "2", null, null);
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof CommonWordResultWindow && ((CameraViewModel)
                ReflectionHelpers.getField(MessageRoutingTest.topWindow(), "viewModel")).getBitmapLive().getValue() != null);
        AbsWindow top = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(out, "wordresult.png"), activity.getWindow().getDecorView());
        server.stop();
        assertTrue("top " + top, top instanceof CommonWordResultWindow);
        Field model = CommonWordResultWindow.class.getDeclaredField("viewModel");
        model.setAccessible(true);
        CameraViewModel viewModel = (CameraViewModel) model.get(top);
        assertTrue(String.valueOf(viewModel.getTextLive().getValue()).contains("\"word\":\"line 1 320x100\""));
        assertNotNull(viewModel.getBitmapLive().getValue()); // the picture the server kept, downloaded again
    }

    static void wait(int tenths) throws InterruptedException { // decoding and uploads run on other threads
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Whether a crop window on top has loaded its page: laid out, the page's corners set and cropping on. */
    static boolean cropReady() {
        AbsWindow top = MessageRoutingTest.topWindow();
        return top instanceof WhiteImageCropWindow && top.getWidth() > 0
                && ((CropQuadModel) ReflectionHelpers.getField(top, "cropController")).hasValidCorners();
    }

    /** A white page with one dark line of "text" 320 x 100 px. */
    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        int[] line = new int[320 * 100];
        java.util.Arrays.fill(line, Color.BLACK);
        bitmap.setPixels(line, 0, 320, 40, 100, 320, 100);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "words.png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
