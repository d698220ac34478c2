package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.main.paint.aitools.AIToolsPaintRemoveWindow;
import com.alrivik.feature.study.main.restoration.RestorationRequest;
import com.alrivik.feature.study.main.restoration.RestorationResultWindow;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.bririlin.browser.R;
import app.scan.vmodel.ExtendedViewModelHub;
import java.io.File;
import java.io.FileInputStream;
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
 * The deep link camera/eraser with the cache id of a picture from this machine's storage (cached as the camera and
 * the share action cache one) opens the AI eraser window showing that picture; a link without a picture opens nothing.
 * A stroke over a red spot and submit send the stroke's mask to the filter service (stubserver/PhotoFilterServer); the
 * window shows its answer, spot erased; export asks for login. A faded picture picked on the camera's restoration tab
 * is repaired there and shown in the restoration result; saving it asks for login too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {
    private static final String LINK = "https://www.example.com/?qk_tech=native&qk_biz=camera&qk_module=eraser";

    @Test
    public void deepLinkOpensEraserOnPicture() throws Exception {
        PhotoFilterServer server = new PhotoFilterServer();
        server.pointClientAt();
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        ShadowChoreographer.setPaused(true); // frames follow the clock: the export guide's endless animation
        File out = new File("target/eraser");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        for (int i = 0; i < 64; i++) {
            bitmap.setPixel(28 + i % 8, 20 + i / 8, Color.RED); // a red spot in the middle
        }
        File picture = save(bitmap, new File(out, "photo.png"));

        OpenUrlTest.view(activity, LINK + "&cacheIds="); // no picture: the handler declines
        assertFalse(MessageRoutingTest.topWindow() instanceof AIToolsPaintRemoveWindow);
        CacheItem.FileCache cached = new CacheItem.FileCache(600000L);
        cached.setFilePath(picture.getAbsolutePath());
        String cacheId = CacheManager.getInstance().getCacher().put(cached);
        OpenUrlTest.view(activity, LINK + "&cacheIds=" + Uri.encode(Uri.encode("[\"" + cacheId + "\"]")));
        AbsWindow top = MessageRoutingTest.topWindow();
        assertTrue("top " + top, top instanceof AIToolsPaintRemoveWindow);
        PaintingsGroupView paint = ProgramStartTest.find(top, PaintingsGroupView.class);
        ProgramStartTest.waitUntil(() -> paint.getOriginBitmap() != null); // the picture is decoded off the main thread
        assertNotNull(paint.getOriginBitmap());
        assertEquals(64, paint.getOriginBitmap().getWidth());
        assertEquals(Color.rgb(40, 120, 200), paint.getOriginBitmap().getPixel(10, 10));
        View root = activity.getWindow().getDecorView();
        ProgramStartTest.screenshot(new File(out, "eraser.png"), root);
        long t = SystemClock.uptimeMillis(); // a stroke across the spot, as a finger draws it
        float y = paint.getHeight() / 2f;
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            paint.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, paint.getWidth() / 2f - 40 + i * 10, y, 0));
        }
        ProgramStartTest.waitUntil(() -> !server.received.isEmpty());
        int sent = server.received.size(); // after the window's own upload of the picture
        assertTrue(top.findViewById(R.id.tv_submit).performClick());
        ProgramStartTest.waitUntil(() -> server.received.size() > sent && Color.RED != paint.getOriginBitmap().getPixel(32, 24));
        assertTrue(server.received.get(sent).contains("\"mask_image_base64\""));
        assertTrue(Color.RED != paint.getOriginBitmap().getPixel(32, 24)); // the answer, spot erased, shows
        ProgramStartTest.screenshot(new File(out, "erased.png"), root);
        assertLogin(top.findViewById(R.id.ll_export), new File(out, "login.png"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open"
                + "&trytab=restoration&subtab=restoration&single_tab=1");
        HomeCameraWindow camera = (HomeCameraWindow) MessageRoutingTest.topWindow();
        for (int i = 0; i < 64 * 48; i++) {
            bitmap.setPixel(i % 64, i / 64, Color.rgb(100 + i % 64, 110 + i / 64, 120)); // faded: no dark, no light
        }
        CacheItem.FileCache picked = new CacheItem.FileCache(600000L); // as the album import hands it to the tab
        picked.setFilePath(save(bitmap, new File(out, "old.png")).getPath());
        ((ExtendedViewModelHub) field(camera, "viewModel")).getViewModel(BottomMenuVModel.class).thumbnailListEvent.post(picked);
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof RestorationResultWindow // and the picture repaired
                && ((RestorationRequest) ReflectionHelpers.getField(ReflectionHelpers.getField(MessageRoutingTest.topWindow(), "presenter"),
                        "model")).getImageItems().values().iterator().next().resultUrl != null);
        AbsWindow result = MessageRoutingTest.topWindow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a frame: the window drawn for the screenshot
        ProgramStartTest.screenshot(new File(out, "restored.png"), root);
        assertTrue("top " + result, result instanceof RestorationResultWindow);
        assertTrue(server.received.get(sent + 1).contains("photo_repair"));
        RestorationRequest request = (RestorationRequest) field(field(result, "presenter"), "model");
        CacheItem.SmartImageCache cache = (CacheItem.SmartImageCache) CacheManager.getInstance().getCacher()
                .findByKey(request.getImageItems().values().iterator().next().previewUrl); // the picture shown
        Bitmap repaired = BitmapFactory.decodeStream(new FileInputStream(cache.getPath2()));
        assertTrue(Color.red(repaired.getPixel(0, 0)) < 40 && Color.red(repaired.getPixel(63, 47)) > 215); // levels stretched
        assertLogin(result.findViewById(R.id.export_btn), new File(out, "restored-login.png"));
        server.stop();
    }

    private static void assertLogin(View button, File shot) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(button.performClick());
        ProgramStartTest.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > 0); // shown and laid out
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login != before && login.isShowing() && login.findViewById(R.id.personal_login_agreement_checkbox) != null);
        ProgramStartTest.screenshot(shot, login.getWindow().getDecorView());
        login.dismiss();
    }

    static File save(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void wait(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
