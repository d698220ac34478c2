package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewerWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.sun.net.httpserver.HttpServer;
import com.uc.base.jssdk.JsSdkManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page's script asks for the picture viewer (JS API ai.imageAlbumAPI): the viewer window opens over the page
 * (SHOW_PHOTO_VIEWER) on the given pictures - one a file on storage, one served from this machine - at the clicked
 * one; a swipe goes to the other and both pages show their image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

    @Test
    public void scriptOpensViewerOnLocalAndServedPictures() throws Exception {
        ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());

        byte[] png = png(0x3366cc);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo1.png");
        Files.write(file.toPath(), png(0xcc8833));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/photo2.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        String served = "http://localhost:" + server.getAddress().getPort() + "/photo2.png";

        JSONObject args = new JSONObject().put("select_index", 1).put("images", new JSONArray()
                .put(new JSONObject().put("url", served))
                .put(new JSONObject().put("url", file.getAbsolutePath())));
        JsSdkManager.getInstance().createContext(this, 7).invoke("ai.imageAlbumAPI", args.toString(), "1", null, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        AbsWindow top = MessageRoutingTest.topWindow();
        assertTrue(String.valueOf(top), top instanceof CommonPhotoViewerWindow);
        ViewPager pager = ProgramStartTest.find(top, ViewPager.class);
        assertNotNull(pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem()); // opens at the picture the page named
        ProgramStartTest.waitUntil(() -> bothShown(pager));
        pager.setCurrentItem(0, false); // swipe back to the first
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        server.stop(0);
        assertEquals(0, pager.getCurrentItem());
        assertTrue("both pages show their picture", bothShown(pager));
    }

    @Test
    public void viewerOpensAtAClickedPicturePastTheFifth() throws Exception {
        ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo1.png");
        Files.write(file.toPath(), png(0xcc8833));
        JSONArray images = new JSONArray();
        for (int i = 0; i < 7; i++) {
            images.put(new JSONObject().put("url", file.getAbsolutePath()));
        }
        JSONObject args = new JSONObject().put("select_index", 6).put("images", images);
        JsSdkManager.getInstance().createContext(this, 7).invoke("ai.imageAlbumAPI", args.toString(), "1", null, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        AbsWindow top = MessageRoutingTest.topWindow();
        assertTrue(String.valueOf(top), top instanceof CommonPhotoViewerWindow);
        ViewPager pager = ProgramStartTest.find(top, ViewPager.class);
        assertNotNull(pager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(6, pager.getCurrentItem()); // the seventh picture, the one the page named
    }

    private static boolean bothShown(ViewPager pager) {
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ImageView && ((ImageView) pager.getChildAt(i)).getDrawable() != null) {
                shown++;
            }
        }
        return shown == 2;
    }

    private static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
