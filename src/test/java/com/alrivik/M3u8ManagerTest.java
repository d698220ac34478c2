package com.alrivik;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.feature.downloadpage.dialog.DownloadConfirmDialog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.m3u8tomp4.ui.M3U8ManagerPage;
import com.alrivik.feature.m3u8tomp4.widget.M3U8VideoItemView;
import com.alrivik.ui.prodialog.ProDialog4;
import com.sun.net.httpserver.HttpServer;
import com.uc.quark.QuarkDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import app.m3u8.convert.M3U8ConvertTaskManager;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Two m3u8 playlists and a file that only carries the .m3u8 name are downloaded through the download dialog;
 * dl:native/m3u8tomp4/home opens the m3u8 manager listing the two playlists; a tap on a row's status starts its
 * conversion task, which the transcoder stand-in fails, and the row offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class M3u8ManagerTest {
    private static final File OUT = new File("target/m3u8");

    @Test
    public void m3u8DownloadsAreListedAndConverted() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String name = ex.getRequestURI().getPath();
            byte[] body = (name.contains("fake") ? "no playlist here\n"
                    : "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            BrowserActivity activity = ProgramStartTest.launch();
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            View root = activity.getWindow().getDecorView();
            OUT.mkdirs();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            for (String name : new String[]{"holiday.m3u8", "lecture.m3u8", "fake.m3u8"}) {
                EventDispatcher.getInstance().sendMessage(MessageIds.DOWNLOAD_TASK_CLICK, 0, 0,
                        new DownloadTaskModel(url + name, name, 0, null));
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadConfirmDialog);
                assertTrue(ShadowDialog.getLatestDialog().findViewById(ProDialog4.ID_BUTTON_YES).performClick());
            }
            waitFor(() -> QuarkDownloader.getInstance().getDownloadedTasks().size() == 3 ? root : null);

            Uri link = Uri.parse("https://www.app.example/?qk_tech=native&qk_biz=m3u8tomp4&qk_module=home");
            activity.onNewIntent(new Intent(Intent.ACTION_VIEW, link).setClass(activity, BrowserActivity.class));
            M3U8VideoItemView lecture = waitFor(() -> withText(root, M3U8VideoItemView.class, "lecture.m3u8"));
            assertNotNull(ProgramStartTest.find(root, M3U8ManagerPage.class));
            assertNotNull(withText(root, M3U8VideoItemView.class, "holiday.m3u8"));
            assertNull(withText(root, M3U8VideoItemView.class, "fake.m3u8"));
            assertNotNull(withText(lecture, TextView.class, "\u8f6cmp4"));
            ProgramStartTest.screenshot(new File(OUT, "list.png"), root);

            Thread.sleep(600); // a row drops taps within 500 ms (real time) of the last one or of its making
            assertTrue(lecture.findViewById(102).performClick());
            waitFor(() -> withText(root, M3U8VideoItemView.class, "lecture.m3u8") != null
                    && withText(withText(root, M3U8VideoItemView.class, "lecture.m3u8"), TextView.class, "\u5931\u8d25\u91cd\u8bd5") != null ? root : null);
            ProgramStartTest.screenshot(new File(OUT, "converted.png"), root);
            assertFalse(M3U8ConvertTaskManager.getInstance().hasPendingTasks());
        } finally {
            server.stop(0);
        }
    }

    /** The first shown view of the type that is, or holds, a text view with the text. */
    private static <T extends View> T withText(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown() && (view instanceof TextView
                ? String.valueOf(((TextView) view).getText()).contains(text) : withText(view, TextView.class, text) != null)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = withText(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T waitFor(java.util.function.Supplier<T> what) throws InterruptedException {
        T value;
        for (long end = System.currentTimeMillis() + 60000; (value = what.get()) == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(value);
        return value;
    }
}
