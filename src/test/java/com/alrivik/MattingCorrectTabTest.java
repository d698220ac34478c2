package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.main.commonweb.CommonWebViewResultWindow;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.study.correct.homework.bgview.CorrectImageLayout;
import com.alrivik.feature.study.result.study.framework.window.HalfScreenStudyCameraResultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.uc.base.jssdk.JsSdkManager;
import app.image3.ImageCompressor2;
import app.scan.vmodel.ExtendedViewModelHub;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import stubserver.HomeworkCorrectServer;

/**
 * The camera's cut-out tab (matting_image): a picture from the album import opens the cut-out page's window on the
 * picture's cache id, and the page's script call camera.cacheIdToBase64 gets the picture back by that id. An empty
 * pick opens nothing. The homework correction tab sends a picked page to the correction server and its result window
 * marks the page band by band as the server answered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MattingCorrectTabTest {
    private String reply;

    @Test
    public void pickedPicturesGoThroughCutoutAndCorrectionTabs() throws Exception {
        Field turbo = ImageCompressor2.class.getDeclaredField("decodeEnabled"); // no native turbojpeg library here
        turbo.setAccessible(true);
        turbo.setInt(null, 0);
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BottomMenuVModel menu = tab(activity, "matting_image");
        File out = new File("target/matting");
        out.mkdirs();
        ProgramStartTest.screenshot(new File(out, "tab.png"), activity.getWindow().getDecorView());
        pick(menu, null); // an empty pick: nothing opens
        EraserTest.wait(4);
        assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);
        File picture = picture();
        pick(menu, picture);
        ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof CommonWebViewResultWindow);
        AbsWindow top = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(out, "page.png"), activity.getWindow().getDecorView());
        assertTrue("top " + top, top instanceof CommonWebViewResultWindow);
        Uri page = Uri.parse(((CommonWebViewResultWindow) top).getWebView().getUrl());
        assertEquals("matting_image", page.getQueryParameter("sub_tab"));
        String cacheId = page.getQueryParameter("cacheId");
        assertEquals(picture.getPath(), CyleRioUtils.resolveCacheText(cacheId));
        // the page's script reads the picture by its cache id
        JsSdkManager.getInstance().createContext(this, 7).invoke("camera.cacheIdToBase64",
                new JSONObject().put("cacheId", cacheId).put("isPng", true).toString(), "1", null, null);
        ProgramStartTest.waitUntil(() -> reply != null);
        byte[] png = Base64.decode(new JSONObject(reply).getString("base64"), Base64.DEFAULT);
        Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(Color.RED, back.getPixel(150, 50)); // the picture's red square

        // the homework correction tab: the picked page goes to the correction server, the result window marks it
        HomeworkCorrectServer server = new HomeworkCorrectServer();
        server.pointClientAt();
        menu = tab(activity, "homework_correct");
        pick(menu, null);
        EraserTest.wait(4);
        assertEquals(0, server.received.size());
        pick(menu, picture);
        ProgramStartTest.waitUntil(() -> !QuestionSearchTest.marks(MessageRoutingTest.topWindow()).isEmpty()); // the server's answer drawn
        top = MessageRoutingTest.topWindow();
        ProgramStartTest.screenshot(new File(out, "corrected.png"), activity.getWindow().getDecorView());
        assertTrue("top " + top, top instanceof HalfScreenStudyCameraResultWindow);
        assertEquals(1, server.received.size());
        List<?> marks = (List<?>) EraserTest.field(ProgramStartTest.find(top, CorrectImageLayout.class), "markRects");
        assertEquals(2, marks.size());
        assertEquals("CORRECT_RIGHT", QuestionSearchTest.state(marks.get(0)));
        assertEquals("CORRECT_WRONG", QuestionSearchTest.state(marks.get(1)));
        server.stop();
    }

    /** Opens the camera on the one tab (deep link) and gives its bottom menu, where the album import hands picks. */
    private static BottomMenuVModel tab(BrowserActivity activity, String id) throws Exception {
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open"
                + "&trytab=" + id + "&subtab=" + id + "&single_tab=1");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the camera's frame tracking never ends
        AbsWindow camera = MessageRoutingTest.topWindow();
        assertTrue("top " + camera, camera instanceof HomeCameraWindow);
        EraserTest.wait(1);
        return ((ExtendedViewModelHub) EraserTest.field(camera, "viewModel")).getViewModel(BottomMenuVModel.class);
    }

    /** As the album import hands a picked picture (or nothing) to the tab. */
    private static void pick(BottomMenuVModel menu, File file) throws Exception {
        CacheItem.FileCache picked = file == null ? null : new CacheItem.FileCache(600000L);
        if (picked != null) {
            picked.setFilePath(file.getPath());
        }
        menu.thumbnailListEvent.post(picked);
    }

    /** The script bridge's host: the result of a call. */
    public void sendCallback(String callbackId, int status, String result, int mode, Object route) {
        reply = result;
    }

    /** 300 x 200 px: a red square (the thing to cut out) on a white top half, a dark bottom half. */
    private static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, Math.abs(x - 150) < 25 && Math.abs(y - 50) < 25 ? Color.RED : Color.WHITE);
            }
        }
        return EraserTest.save(bitmap, new File(RuntimeEnvironment.getApplication().getCacheDir(), "thing.png"));
    }
}
