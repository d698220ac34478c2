package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.feature.study.main.paint.aitools.AIToolsPaintRemoveWindow;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The deep link camera/eraser with the cache id of a picture from this machine's storage (cached as the camera and
 * the share action cache one) opens the AI eraser window showing that picture; a link without a picture opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {
    private static final String LINK = "https://www.example.com/?qk_tech=native&qk_biz=camera&qk_module=eraser";

    @Test
    public void deepLinkOpensEraserOnPicture() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        ShadowChoreographer.setPaused(true); // frames follow the clock: the export guide's endless animation
        File out = new File("target/eraser");
        out.mkdirs();
        File picture = new File(out, "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream stream = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        OpenUrlTest.view(activity, LINK + "&cacheIds="); // no picture: the handler declines
        assertFalse(MessageRoutingTest.topWindow() instanceof AIToolsPaintRemoveWindow);

        CacheItem.FileCache cached = new CacheItem.FileCache(600000L);
        cached.setFilePath(picture.getAbsolutePath());
        String cacheId = CacheManager.getInstance().getCacher().put(cached);
        OpenUrlTest.view(activity, LINK + "&cacheIds=" + Uri.encode(Uri.encode("[\"" + cacheId + "\"]")));
        AbsWindow top = MessageRoutingTest.topWindow();
        assertTrue("top " + top, top instanceof AIToolsPaintRemoveWindow);
        Thread.sleep(1500); // the picture is decoded off the main thread
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PaintingsGroupView paint = ProgramStartTest.find(top, PaintingsGroupView.class);
        assertNotNull(paint.getOriginBitmap());
        assertEquals(64, paint.getOriginBitmap().getWidth());
        assertEquals(Color.rgb(40, 120, 200), paint.getOriginBitmap().getPixel(10, 10));
        ProgramStartTest.screenshot(new File(out, "eraser.png"), activity.getWindow().getDecorView());
    }
}
