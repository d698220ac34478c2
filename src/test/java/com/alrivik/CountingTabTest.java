package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import com.uc.base.jssdk.JSSdkContext;
import com.uc.base.jssdk.JsSdkManager;

import app.image3.ImageCompressor2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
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

import stubserver.RecognitionServer;

/**
 * Counting tabs (stick counting, human counting), each opened alone by the camera link: an empty pick sends and
 * opens nothing; a picture handed to the tab's picking route (what the album import posts) goes to the recognition
 * server as the counting product with the tab's mode, the counting result page opens in a web window for that mode,
 * and the count the server found is pushed to the page (response-countingTab-result).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountingTabTest {

    @Test
    public void countingTabsCountPickedPicture() throws Exception {
        Field turbo = ImageCompressor2.class.getDeclaredField("decodeEnabled"); // no native turbojpeg library here
        turbo.setAccessible(true);
        turbo.setInt(null, 0);
        RecognitionServer server = new RecognitionServer();
        server.pointClientAt();
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Page page = new Page(); // the counting page's JS context: told of the result event
        JSSdkContext context = JsSdkManager.getInstance().createContext(page, 9); // held weakly by the bridge
        File out = new File("target/counting");
        out.mkdirs();
        String[][] runs = {{"stick_counting", "5", "others"}, {"human_counting", "3", "person"}};
        for (String[] run : runs) {
            CameraWindowTest.view(activity, link(run[0]));
            ShadowChoreographer.setPaused(true); // frames follow the clock: the tab bar's frame tracking never ends
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            AbsWindow camera = MessageRoutingTest.topWindow();
            assertTrue("top " + camera, camera instanceof HomeCameraWindow);
            ProgramStartTest.screenshot(new File(out, run[0] + ".png"), activity.getWindow().getDecorView());
            int sent = server.received.size();
            int events = page.events.size();
            if (sent == 0) {
                RecognitionTest.pick(camera, Collections.emptyList()); // nothing picked: nothing is sent, nothing opens
                EraserTest.wait(5);
                assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);
                assertEquals(0, server.received.size());
            }
            CacheItem.FileCache cache = new CacheItem.FileCache(600000L);
            cache.setFilePath(picture(Integer.parseInt(run[1])).getPath());
            RecognitionTest.pick(camera, Collections.singletonList(cache));
            ProgramStartTest.waitUntil(() -> MessageRoutingTest.topWindow() instanceof WebWindow && page.events.size() > events);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a frame: the window drawn for the screenshot
            AbsWindow top = MessageRoutingTest.topWindow();
            ProgramStartTest.screenshot(new File(out, run[0] + "-result.png"), activity.getWindow().getDecorView());
            assertTrue("top " + top, top instanceof WebWindow); // the counting result page
            StringWriter views = new StringWriter();
            ProgramStartTest.dump(top, "", new PrintWriter(views));
            assertTrue(views.toString().contains("mode=" + run[0]));
            assertEquals(sent + 1, server.received.size());
            assertEquals("object_counter 400x300", server.received.get(sent));
            JSONObject event = page.events.get(page.events.size() - 1).getJSONObject("data");
            assertEquals("response-countingTab-result", event.getString("evtName"));
            assertTrue(event.getBoolean("success"));
            assertEquals(Integer.parseInt(run[1]), event.getJSONObject("count_result").getInt("count"));
            assertEquals(run[2], event.getJSONObject("count_result").getString("mode"));
        }
        server.stop();
        assertTrue(context.isActive());
    }

    public static final class Page {
        final List<JSONObject> events = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void sendEvent(String event, JSONObject data) {
            if ("QKEVT_OnReceiveMessage".equals(event)) {
                events.add(data);
            }
        }
    }

    /** The camera link to one tab alone (CameraDeepLinkHandler: trytab/subtab, single_tab). */
    static String link(String tab) {
        return "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open&trytab=" + tab
                + "&subtab=" + tab + "&single_tab=1";
    }

    /** A white picture with n dark round blobs in a row (stick ends, heads). */
    private static File picture(int n) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(120, 70, 20));
        for (int i = 0; i < n; i++) {
            new Canvas(bitmap).drawCircle(40 + i * 70, 150, 25, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "count" + n + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
