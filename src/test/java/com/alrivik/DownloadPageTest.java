package com.alrivik;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrivik.feature.collectpanel.view.TextViewWithCheckBox;
import com.alrivik.feature.downloadpage.dialog.CreateDownloadTaskDialog;
import com.alrivik.feature.downloadpage.dialog.DownloadConfirmDialog;
import com.alrivik.feature.downloadpage.dialog.DownloadOptionsDialog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.downloadpage.videocache.VideoCacheItemView;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.widget.IconEditText;
import com.bririlin.browser.R;
import com.sun.net.httpserver.HttpServer;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.quark.QuarkDownloader;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import app.download3.DownloadTask2;
import app.task.AppPaths;
import downloadtask.DownloadTaskCreator;
import message.EventDispatcher;
import message.MessageIds;

/** Page links to files served here go through the download dialog onto the download page, where a running
 * download is paused and resumed from its row's button and a finished one deleted through its row's options. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // pageDownload... first: it needs the program's first start in this JVM
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadPageTest {
    private static final File OUT = new File("target/download");

    @Test
    public void pageDownloadThroughTheDialogShowsOnTheDownloadPage() throws Exception {
        byte[] data = new byte[200 * 1024];
        byte[] movie = new byte[400 * 1024];
        new java.util.Random(7).nextBytes(movie);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> { // movie.zip comes slowly; ranges are served so that a paused task goes on
            byte[] body = ex.getRequestURI().getPath().endsWith("movie.zip") ? movie : data;
            String range = ex.getRequestHeaders().getFirst("Range"); // bytes=from-[to]
            String[] fromTo = (range != null ? range.substring(6) : "0-").split("-", -1);
            int from = Integer.parseInt(fromTo[0]);
            int to = fromTo[1].isEmpty() ? body.length - 1 : Integer.parseInt(fromTo[1]);
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = from; i <= to; i += 4096) {
                    out.write(body, i, Math.min(4096, to + 1 - i));
                    Thread.sleep(body == movie ? 40 : 0);
                }
            } catch (InterruptedException | java.io.IOException e) { // the client went away (pause)
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        try {
            BrowserActivity activity = ProgramStartTest.launch();
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            View root = activity.getWindow().getDecorView();
            OUT.mkdirs();

            // A page's download link: the download dialog, whose yes button starts the task.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            download(url, "report.pdf");
            waitFor(() -> task("report.pdf") != null && task("report.pdf").isCompleted() ? root : null);
            File report = new File(DownloadTaskCreator.getDefaultDownloadDir(), "report.pdf");
            assertEquals(data.length, report.length());

            // What the main menu's Download entry sends.
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DOWNLOAD_PAGE);
            waitFor(() -> row(root, "report.pdf"));
            ProgramStartTest.screenshot(new File(OUT, "list.png"), root);

            // A slow download: its row's button pauses it, a second tap resumes it to the end.
            download(url, "movie.zip");
            DownloadTask2 task = waitFor(() -> task("movie.zip"));
            waitFor(() -> task.getDownloadedBytes() > 0 && task.getStatus() == 3 ? row(root, "movie.zip") : null)
                    .findViewById(R.id.download_status).performClick();
            waitFor(() -> task.isPaused() ? withText(row(root, "movie.zip"), TextView.class, "\u6682\u505c") : null);
            ProgramStartTest.screenshot(new File(OUT, "paused.png"), root);
            long pausedAt = task.getDownloadedBytes();
            Thread.sleep(500); // a paused task gets no more bytes
            assertTrue(pausedAt < movie.length && task.getDownloadedBytes() == pausedAt);
            row(root, "movie.zip").findViewById(R.id.download_status).performClick();
            waitFor(() -> task.isCompleted() ? task : null);
            assertTrue(java.util.Arrays.equals(movie, java.nio.file.Files.readAllBytes(new File(task.getTargetPath()).toPath())));

            // The finished file's button opens its options; their delete takes it off the list and the disk.
            row(root, "report.pdf").findViewById(R.id.download_status).performClick();
            Dialog options = waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadOptionsDialog ? ShadowDialog.getLatestDialog() : null);
            ProgramStartTest.screenshot(new File(OUT, "options.png"), root, options.getWindow().getDecorView());
            assertTrue(options.getWindow().getDecorView().findViewById(5).performClick());
            waitFor(() -> row(root, "report.pdf") == null && row(root, "movie.zip") != null ? root : null);
            ProgramStartTest.screenshot(new File(OUT, "deleted.png"), root);
            assertFalse(report.exists());
            assertNull(task("report.pdf"));
        } finally {
            server.stop(0);
        }
    }

    /** The download page's new task: a link typed into its dialog fills in the file name. */
    @Test
    public void typedLinkFillsTheNewTaskName() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> { // the dialog asks for the link's headers only
            ex.getResponseHeaders().add("Content-Type", "text/plain");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            BrowserActivity activity = ProgramStartTest.launch();
            if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
                ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            }
            View root = activity.getWindow().getDecorView();
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DOWNLOAD_PAGE);
            assertTrue(waitFor(() -> root.<View>findViewById(R.id.ll_add_task)).performClick());
            Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreateDownloadTaskDialog
                    ? ShadowDialog.getLatestDialog() : null);
            IconEditText link = ProgramStartTest.find(dialog.getWindow().getDecorView(), IconEditText.class);
            link.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/notes.txt");
            ViewGroup fields = (ViewGroup) link.getParent();
            TextView name = (TextView) fields.getChildAt(fields.indexOfChild(link) + 1); // the file name field
            waitFor(() -> "notes.txt".equals(String.valueOf(name.getText())) ? name : null);
        } finally {
            server.stop(0);
        }
    }

    /** A page's download.start saves into the js download folder; a name leading out of it is refused and nothing
     * written, and download.unzip unpacks nowhere else either. */
    @Test
    public void scriptDownloadStaysInItsFolder() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 3);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[3]);
            }
        });
        server.start();
        try {
            ProgramStartTest.launch();
            if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
                ProgramStartTest.agree(ShadowDialog.getLatestDialog());
            }
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x.bin";
            JSSdkContext page = JsSdkManager.getInstance().createContext(this, 9);
            page.invoke("download.start", new JSONObject().put("url", url).put("saveName", "../x.bin")
                    .put("check_storage_permission", false).toString(), "1", "0", null);
            assertEquals(JSApiResult.JsResultStatus.INVALID_PARAM.ordinal(), answer);
            page.invoke("download.start", new JSONObject().put("url", url)
                    .put("check_storage_permission", false).toString(), "2", "0", null);
            assertEquals(JSApiResult.JsResultStatus.OK.ordinal(), answer);
            File saved = new File(AppPaths.getBaseDir(), "jsdownload/x.bin");
            waitFor(() -> saved.length() == 3 ? saved : null);
            assertFalse(new File(AppPaths.getBaseDir(), "x.bin").exists());
            page.invoke("download.unzip", new JSONObject().put("zipPath", saved.getPath())
                    .put("unzipPath", AppPaths.getBaseDir()).toString(), "3", "0", null);
            assertEquals(JSApiResult.JsResultStatus.INVALID_PARAM.ordinal(), answer);
        } finally {
            server.stop(0);
        }
    }

    private int answer = -1;

    /** The script bridge's host: the status of a call's answer. */
    public void sendCallback(String callbackId, int status, String result, int mode, Object route) {
        answer = status;
    }

    @Test
    public void waitingDownloadsStartWhenTheRunningLimitIsRaised() throws Exception {
        java.util.Set<String> asked = java.util.concurrent.ConcurrentHashMap.newKeySet();
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> { // a file's first bytes, then nothing until the test ends
            asked.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, 1 << 20);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[4096]);
                done.await(90, TimeUnit.SECONDS);
            } catch (InterruptedException | java.io.IOException e) {
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        try {
            QuarkDownloader.setCapacity(1); // one runs, two wait
            for (String name : new String[] {"one.bin", "two.bin", "three.bin"}) {
                QuarkDownloader.getInstance().addTask(new com.uc.quark.DownloadTask2.Builder2()
                        .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name)
                        .setFilePath(new File(OUT, name).getAbsolutePath()).build());
            }
            waitFor(() -> asked.size() == 1 ? asked : null);
            QuarkDownloader.setCapacity(3); // both waiting downloads start
            waitFor(() -> asked.size() == 3 ? asked : null);
        } finally {
            done.countDown();
            QuarkDownloader.setCapacity(3);
            server.stop(0);
        }
    }

    @Test
    public void scopedStorageCompactDialogTogglesCloudCache() {
        // the compact dialog with the thread input; under scoped storage it has no folder row
        DownloadConfirmDialog.DownloadDialogParams params = new DownloadConfirmDialog.DownloadDialogParams();
        params.showLordeRa = true;
        params.fileExtension = "zip";
        DownloadConfirmDialog dialog = new DownloadConfirmDialog(
                Robolectric.buildActivity(android.app.Activity.class).setup().get(), 3, params);
        dialog.show();
        boolean cloudCache = dialog.isCloudCacheEnabled();
        assertTrue(withText(dialog.getWindow().getDecorView(), TextViewWithCheckBox.class,
                dialog.getContext().getString(R.string.context_menu_webview_cloud_cache)).performClick());
        assertEquals(!cloudCache, dialog.isCloudCacheEnabled());
        dialog.dismiss();
    }

    private static void download(String url, String name) {
        EventDispatcher.getInstance().sendMessage(MessageIds.DOWNLOAD_TASK_CLICK, 0, 0, new DownloadTaskModel(url + name, name, 0, null));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(ProDialog4.ID_BUTTON_YES).performClick());
    }

    private static DownloadTask2 task(String name) {
        return QuarkDownloader.getInstance().getAllTasks().stream().filter(t -> name.equals(t.getFileName())).findFirst().orElse(null);
    }

    private static VideoCacheItemView row(View root, String name) {
        return withText(root, VideoCacheItemView.class, name);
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
