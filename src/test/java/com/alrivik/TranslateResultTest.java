package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.CameraTabRecyclerView;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TranslateResult;
import com.alrivik.feature.study.main.translation.adapter.TranslatePageAdapter;
import com.alrivik.feature.study.main.translation.view.TransResultWindow;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.image3.ImageCompressor2;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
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

import stubserver.TranslateServer;

/**
 * With the translation service's settings (TranslateServer), the camera's translation tab sends a picture it is
 * given (as the album import hands it over) to the service and opens the translation result window, which shows the
 * translated picture and keeps each line's translation. An empty pick opens nothing. A result link with the picture
 * opens its translation again in the languages it names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslateResultTest {

    @Test
    public void pictureIsTranslatedIntoResultWindow() throws Exception {
        TranslateServer server = new TranslateServer();
        server.pointClientAt();
        Field turbo = ImageCompressor2.class.getDeclaredField("decodeEnabled"); // no native turbojpeg library here
        turbo.setAccessible(true);
        turbo.setInt(null, 0);
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open");
        ShadowChoreographer.setPaused(true); // frames follow the clock: the tab bar's frame tracking never ends
        AbsWindow camera = MessageRoutingTest.topWindow();
        CameraTabRecyclerView bar = ProgramStartTest.find(camera, CameraTabRecyclerView.class);
        View tab = null;
        for (int p = 0; tab == null && p < bar.getAdapter().getItemCount(); p++) {
            bar.scrollToPosition(p);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            tab = PhotoTranslateTest.tab(bar, "ocrtranslate");
        }
        assertNotNull(tab);
        assertTrue(tab.performClick());
        PhotoTranslateTest.pick(camera, Collections.emptyList()); // nothing picked: nothing opens
        EraserTest.wait(4);
        assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);
        assertTrue(server.received.isEmpty());

        CacheItem.FileCache cache = new CacheItem.FileCache(600000L);
        cache.setFilePath(PhotoTranslateTest.picture().getPath()); // five dark lines, 220 x 1 px each
        PhotoTranslateTest.pick(camera, Collections.singletonList(cache));
        // compress, upload and the translated picture's download run on worker threads
        ProgramStartTest.waitUntil(() -> translation(MessageRoutingTest.topWindow()) != null);
        File out = new File("target/phototranslate");
        out.mkdirs();
        ProgramStartTest.screenshot(new File(out, "result.png"), activity.getWindow().getDecorView());
        String request = server.received.get(0);
        assertTrue(request, request.contains("\"product\":\"sm_trans\"") && request.contains("\"dst_lang\":\"zh\""));
        ImageItem2 page = page(MessageRoutingTest.topWindow());
        TranslateResult result = (TranslateResult) page.extras.get("trans_result");
        assertEquals(5, result.data.resRegions.size());
        assertEquals("line 1 220x1", result.data.resRegions.get(0).contextStr);
        assertEquals("[auto>zh] line 1 220x1", result.data.resRegions.get(0).tranContent);
        assertTrue(new File(CacheItem.resolvePath(page.translatedImagePath)).isFile()); // the picture shown

        // a result link (history=1) with the picture and its languages (target,source) opens its translation again
        String photo = URLEncoder.encode(URLEncoder.encode(cache.getFilePath(), "UTF-8"), "UTF-8");
        CameraWindowTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=native_camera&qk_module=open"
                + "&trytab=ocrtranslate&subtab=ocrtranslate&history=1&language=zh,en&photo=" + photo);
        ProgramStartTest.waitUntil(() -> {
            TranslateResult shown = translation(MessageRoutingTest.topWindow());
            return shown != null && !shown.data.resRegions.isEmpty() && "[zh>en] line 1 220x1".equals(shown.data.resRegions.get(0).tranContent);
        });
        ProgramStartTest.screenshot(new File(out, "link.png"), activity.getWindow().getDecorView());
        server.stop();
        result = (TranslateResult) page(MessageRoutingTest.topWindow()).extras.get("trans_result");
        assertEquals("[zh>en] line 1 220x1", result.data.resRegions.get(0).tranContent);
    }

    /** The translation of the translation result window's one page once there (its translated picture set last) and shown, or null. */
    private static TranslateResult translation(AbsWindow top) {
        TranslatePageAdapter adapter = top instanceof TransResultWindow ? (TranslatePageAdapter) ReflectionHelpers.getField(top, "adapter") : null;
        List<ImageItem2> pages = adapter == null ? null : adapter.getPages();
        SubsamplingScaleImageView shown = adapter == null ? null : ProgramStartTest.find(top, SubsamplingScaleImageView.class);
        return pages != null && pages.size() == 1 && pages.get(0).translatedImagePath != null && shown != null && shown.isReady()
                ? (TranslateResult) pages.get(0).extras.get("trans_result") : null;
    }

    /** The one page of the translation result window. */
    private static ImageItem2 page(AbsWindow top) throws Exception {
        assertTrue("top " + top, top instanceof TransResultWindow);
        Field field = TransResultWindow.class.getDeclaredField("adapter");
        field.setAccessible(true);
        List<ImageItem2> pages = ((TranslatePageAdapter) field.get(top)).getPages();
        assertEquals(1, pages.size());
        return pages.get(0);
    }
}
