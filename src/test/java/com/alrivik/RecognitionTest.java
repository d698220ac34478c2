package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.alrivik.feature.study.main.universal.result.UniversalResultWindow;
import com.alrivik.feature.study.main.universal.result.widget.preview.UniversalPreviewImageView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.image3.ImageCompressor2;
import app.scan.vmodel.ExtendedViewModelHub;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.RecognitionServer;

/**
 * The camera's recognition tab (common, the tab the camera opens on). An empty pick opens nothing; a picture
 * handed to the tab's picking route (what the album import posts) opens the universal result window for that tab,
 * showing the picture; the picture goes to the recognition server and the box it finds around the thing becomes the
 * window's crop rect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionTest {

    @Test
    public void pickedPictureOpensUniversalResultWindow() throws Exception {
        Field turbo = ImageCompressor2.class.getDeclaredField("decodeEnabled"); // no native turbojpeg library here
        turbo.setAccessible(true);
        turbo.setInt(null, 0);
        RecognitionServer server = new RecognitionServer();
        server.pointClientAt();
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the tab bar's frame tracking never ends
        AbsWindow camera = MessageRoutingTest.topWindow();
        pick(camera, Collections.emptyList()); // nothing picked: nothing opens
        EraserTest.wait(5);
        assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);

        CacheItem.FileCache cache = new CacheItem.FileCache(600000L);
        cache.setFilePath(picture().getPath());
        pick(camera, Collections.singletonList(cache));
        ProgramStartTest.waitUntil(() -> { // the picture shown, the box the server found as its crop rect
            AbsWindow shown = MessageRoutingTest.topWindow();
            View preview = shown instanceof UniversalResultWindow ? ProgramStartTest.find(shown, UniversalPreviewImageView.class) : null;
            return preview != null && ReflectionHelpers.getField(preview, "bitmap") != null
                    && ((UniversalResultViewModel) ReflectionHelpers.getField(shown, "viewModel")).getCropRect().getValue() != null;
        });
        AbsWindow top = MessageRoutingTest.topWindow();
        File out = new File("target/recognition");
        out.mkdirs();
        ProgramStartTest.screenshot(new File(out, "result.png"), activity.getWindow().getDecorView());
        assertTrue("top " + top, top instanceof UniversalResultWindow);
        assertEquals(NorsaNixID.UNIVERSAL, UniversalResultWindow.getResultData((UniversalResultWindow) top).getSubTabId());
        Field bitmap = UniversalPreviewImageView.class.getDeclaredField("bitmap");
        bitmap.setAccessible(true);
        Bitmap shown = (Bitmap) bitmap.get(ProgramStartTest.find(top, UniversalPreviewImageView.class));
        assertEquals(300, shown.getWidth());
        assertEquals(400, shown.getHeight());
        assertEquals(1, server.received.size());
        Field model = UniversalResultWindow.class.getDeclaredField("viewModel");
        model.setAccessible(true);
        RectF crop = ((UniversalResultViewModel) model.get(top)).getCropRect().getValue();
        assertEquals(0.2f, crop.left, 0.02f); // the red thing: 60..240 of 300 wide, 120..300 of 400 high
        assertEquals(0.3f, crop.top, 0.02f);
        assertEquals(0.8f, crop.right, 0.02f);
        assertEquals(0.75f, crop.bottom, 0.02f);
        server.stop();
    }

    /** As the album import hands its pick to the tab: the picked files in the bottom menu's page list. */
    static void pick(AbsWindow camera, List<CacheItem.FileCache> files) throws Exception {
        Field field = HomeCameraWindow.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        ((ExtendedViewModelHub) field.get(camera)).getViewModel(BottomMenuVModel.class).getPageListLiveData()
                .postEvent(files); // the tab's set-up and the import run on worker threads
    }

    private static Paint paint(int colour) {
        Paint paint = new Paint();
        paint.setColor(colour);
        return paint;
    }

    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        new Canvas(bitmap).drawRect(60, 120, 240, 300, paint(Color.rgb(160, 20, 30)));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thing.png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
