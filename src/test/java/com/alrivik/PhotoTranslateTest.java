package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.CameraTabRecyclerView;
import com.alrivik.feature.study.home.tab.HomeCameraTabItemView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.image3.ImageCompressor2;
import app.scan.vmodel.ExtendedViewModelHub;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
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
import stubserver.TranslateServer;

/**
 * The camera's translation tab (ocrtranslate). An empty pick opens nothing; a picture handed to the tab's picking
 * route (what the album import posts) goes into the paper edit window as one page, with the tab's languages (auto to
 * zh); the default route sends it to the translation service, and the window shows the translated picture as its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTranslateTest {

    @Test
    public void pickedPictureOpensTranslateEditWindow() throws Exception {
        Field turbo = ImageCompressor2.class.getDeclaredField("decodeEnabled"); // no native turbojpeg library here
        turbo.setAccessible(true);
        turbo.setInt(null, 0);
        TranslateServer server = new TranslateServer();
        server.pointPaperRouteAt();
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
            tab = tab(bar, "ocrtranslate");
        }
        assertNotNull(tab);
        assertTrue(tab.performClick());
        pick(camera, Collections.emptyList()); // nothing picked: nothing opens
        EraserTest.wait(4);
        assertTrue(MessageRoutingTest.topWindow() instanceof HomeCameraWindow);

        CacheItem.FileCache cache = new CacheItem.FileCache(600000L);
        cache.setFilePath(picture().getPath());
        pick(camera, Collections.singletonList(cache));
        ProgramStartTest.waitUntil(() -> { // the translated picture shown as the page
            StatefulPageImageView<?> shown = ProgramStartTest.find(MessageRoutingTest.topWindow(), StatefulPageImageView.class);
            int[] dark = shown == null || shown.getWidth() == 0 ? null : dark(shown);
            return dark != null && dark[0] > 20 && dark[1] == 0;
        });
        AbsWindow top = MessageRoutingTest.topWindow();
        File out = new File("target/phototranslate");
        out.mkdirs();
        ProgramStartTest.screenshot(new File(out, "edit.png"), activity.getWindow().getDecorView());
        assertTrue("top " + top, top instanceof CyleRioWindow);
        Field field = CyleRioWindow.class.getDeclaredField("mEditContext");
        field.setAccessible(true);
        CyleRioContext context = (CyleRioContext) field.get(top);
        assertEquals(1, context.getPaperData().collectAllPageResults().size());
        TranslateArgs args = context.getResultData();
        assertEquals("auto", args.getSourceLang());
        assertEquals("zh", args.getTargetLang());
        assertFalse(args.getOrigin());
        assertTrue(server.received.get(0), server.received.get(0).contains("\"dst_lang\":\"zh\""));
        StatefulPageImageView<?> page = ProgramStartTest.find(top, StatefulPageImageView.class);
        assertTrue(page.isShown() && page.getWidth() > 0);
        int[] dark = dark(page);
        assertTrue("dark rows " + dark[0] + ", dark across " + dark[1], dark[0] > 20 && dark[1] == 0);
    }

    /** The page as drawn: its rows with dark pixels (written text), its rows dark across (the picked picture's lines). */
    private static int[] dark(View page) {
        Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shown));
        int rows = 0, lines = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            int[] row = new int[shown.getWidth()];
            shown.getPixels(row, 0, row.length, 0, y, row.length, 1);
            long dark = java.util.Arrays.stream(row).filter(c -> Color.alpha(c) > 0 && Color.red(c) < 40).count();
            rows += dark > 0 ? 1 : 0;
            lines += dark > row.length / 2 ? 1 : 0;
        }
        return new int[] {rows, lines};
    }

    /** As the album import hands its pick to the tab: the picked files in the bottom menu's page list. */
    static void pick(AbsWindow camera, List<CacheItem.FileCache> files) throws Exception {
        Field field = HomeCameraWindow.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        ((ExtendedViewModelHub) field.get(camera)).getViewModel(BottomMenuVModel.class).getPageListLiveData()
                .postEvent(files); // the tab's set-up and the import run on worker threads
    }

    static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 100; y < 300; y += 40) {
            for (int x = 40; x < 260; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    static View tab(View view, String title) {
        if (view instanceof HomeCameraTabItemView) {
            TextView text = ProgramStartTest.find(view, TextView.class);
            return text != null && title.contentEquals(text.getText()) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tab(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
