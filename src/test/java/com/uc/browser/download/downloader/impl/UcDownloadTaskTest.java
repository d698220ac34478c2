package com.uc.browser.download.downloader.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.UcDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The download job: a task fetches a file over HTTP from a server on this machine into the chosen folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UcDownloadTaskTest {
    private HttpServer server;
    private byte[] data;
    private File dir;
    private CreateTaskInfo.ExistFileOperation existing = CreateTaskInfo.ExistFileOperation.REUSE;

    @Before
    public void setUp() throws Exception {
        data = new byte[3 * 1024 * 1024 + 123];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + (i >> 8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ranges.bin", ex -> send(ex, true));
        server.createContext("/whole.bin", ex -> send(ex, false));
        server.createContext("/missing.bin", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        dir = Files.createTempDirectory("downloads").toFile();
        UcDownloader.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void send(com.sun.net.httpserver.HttpExchange ex, boolean ranges) throws java.io.IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0;
        int end = data.length - 1;
        boolean partial = ranges && range != null && range.startsWith("bytes=");
        if (partial) {
            String[] p = range.substring(6).split("-", -1);
            start = p[0].isEmpty() ? 0 : Integer.parseInt(p[0]);
            end = p.length > 1 && !p[1].isEmpty() ? Math.min(end, Integer.parseInt(p[1])) : end;
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        ex.getResponseHeaders().add("Accept-Ranges", ranges ? "bytes" : "none");
        ex.sendResponseHeaders(partial ? 206 : 200, end - start + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, start, end - start + 1);
        } catch (java.io.IOException ignored) {
            // the client may close a segment early
        }
    }

    /** Runs one task to its end; returns 1 on success, -1 on failure. */
    private int download(String name, Callback cb) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        // The task info's second argument is the folder, the third the file name.
        CreateTaskInfo info = new CreateTaskInfo(url, dir.getPath(), name);
        info.existFileOperation = existing;
        UcDownloadTask task = new UcDownloadTask(info, cb);
        assertTrue(task.start());
        long deadline = System.currentTimeMillis() + 30000;
        while (cb.result == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        Thread.sleep(200); // the io thread closes the file after the last buffer
        return cb.result;
    }

    @Test
    public void aServerWithRangesGivesTheWholeFileAndTheResumeRecordIsDropped() throws Exception {
        assertEquals(1, download("ranges.bin", new Callback()));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "ranges.bin").toPath()));
        assertFalse(new File(dir, "ranges.bin.cfg").exists());
    }

    @Test
    public void aServerWithoutRangesGivesTheWholeFileInOnePiece() throws Exception {
        assertEquals(1, download("whole.bin", new Callback()));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "whole.bin").toPath()));
    }

    @Test
    public void renameKeepsTheExistingFileAndDownloadsBesideIt() throws Exception {
        byte[] earlier = "an earlier download".getBytes();
        Files.write(new File(dir, "ranges.bin").toPath(), earlier);
        existing = CreateTaskInfo.ExistFileOperation.RENAME;
        assertEquals(1, download("ranges.bin", new Callback()));
        assertArrayEquals(earlier, Files.readAllBytes(new File(dir, "ranges.bin").toPath()));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "ranges(1).bin").toPath()));
    }

    @Test
    public void aMissingFileFailsTheTask() throws Exception {
        Callback cb = new Callback();
        assertEquals(-1, download("missing.bin", cb));
        assertTrue(cb.responseCode == 404 || cb.responseCode == 0);
    }

    private static class Callback implements UcDownloadTask.IDownloadTaskCallback {
        volatile int result;
        volatile int responseCode;

        public void onDownloadTaskPause(UcDownloadTask t) { }
        public void onDownloadTaskResume(UcDownloadTask t) { }
        public void onDownloadTaskStarted(UcDownloadTask t) { }
        public void onDownloadTaskFailed(UcDownloadTask t) { result = -1; }
        public void onDownloadTaskSuccess(UcDownloadTask t) { result = 1; }
        public void onTargetFileExist(CreateTaskInfo info) { }
        public void onDownloadTaskRetry(UcDownloadTask t, int count) { }
        public void onDownloadTaskSpeedChanged(UcDownloadTask t, int speed) { }
        public void onDownloadTaskUpdateSegmentType(UcDownloadTask t, int type) { }
        public void onDownloadTaskRedirect(UcDownloadTask t, String url) { }
        public void onDownloadTaskResponse(UcDownloadTask t, boolean success, int code, HashMap<String, String> headers) {
            responseCode = code;
        }
        public boolean onInterceptDownloadWorkerRetry(UcDownloadTask t, DownloadWorker w, int count) { return false; }
    }
}
