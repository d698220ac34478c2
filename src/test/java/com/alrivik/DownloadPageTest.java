package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.feature.downloadpage.dialog.DownloadConfirmDialog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageBottomBar;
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
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import downloadtask.DownloadTaskCreator;
import message.EventDispatcher;
import message.MessageIds;

/** J16: a page link to a file served on this machine goes through the download dialog; the download page lists the finished file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadPageTest {
    private static final File OUT = new File("target/download");

    @Test
    public void pageDownloadThroughTheDialogShowsOnTheDownloadPage() throws Exception {
        byte[] data = new byte[200 * 1024];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report.pdf", ex -> {
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        });
        server.start();
        try {
            BrowserActivity activity = ProgramStartTest.launch();
            Dialog licence = ShadowDialog.getLatestDialog();
            ProgramStartTest.agree(licence);
            View root = activity.getWindow().getDecorView();

            // A page's download link: the download dialog, whose yes button starts the task.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report.pdf";
            EventDispatcher.getInstance().sendMessage(MessageIds.DOWNLOAD_TASK_CLICK, 0, 0,
                    new DownloadTaskModel(url, "report.pdf", 0, "application/pdf"));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof DownloadConfirmDialog);
            OUT.mkdirs();
            ProgramStartTest.screenshot(new File(OUT, "dialog.png"), root, dialog.getWindow().getDecorView());
            assertTrue(dialog.getWindow().getDecorView().findViewById(ProDialog4.ID_BUTTON_YES).performClick());
            long deadline = System.currentTimeMillis() + 30000;
            while (QuarkDownloader.getInstance().getDownloadedTasks().isEmpty() && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertFalse(QuarkDownloader.getInstance().getDownloadedTasks().isEmpty());
            assertEquals(data.length, new File(DownloadTaskCreator.getDefaultDownloadDir(), "report.pdf").length());

            // What the main menu's Download entry sends.
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DOWNLOAD_PAGE);
            for (int i = 0; i < 50 && !findText(root, "report.pdf"); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertNotNull(ProgramStartTest.find(root, DownloadPageBottomBar.class));
            ProgramStartTest.screenshot(new File(OUT, "list.png"), root);
            try (PrintWriter out = new PrintWriter(new File(OUT, "list.txt"), "UTF-8")) {
                ProgramStartTest.dump(root, "", out);
            }
            assertTrue(findText(root, "report.pdf"));
        } finally {
            server.stop(0);
        }
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
