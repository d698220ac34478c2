package oss.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.sun.net.httpserver.HttpServer;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.context2.AppContextHolder;
import app.oss.OssClientConfig;
import app.oss.upload2.UploadRecordCopy;
import app.upload.file.UriUploadSource;
import client.HttpClient2;
import oss.upload.OssRequestCallback;
import oy.RecordManager;

/** The cloud-drive upload job: a file goes to its pre-signed address on a server on this machine as one part. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OssUploaderTest {
    private HttpServer server;
    private final AtomicReference<byte[]> received = new AtomicReference<>();
    private final AtomicReference<String> authorization = new AtomicReference<>();
    private Context context;
    private RecordManager records;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bucket/object", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            received.set("PUT".equals(ex.getRequestMethod()) ? body.toByteArray() : null);
            authorization.set(ex.getRequestHeaders().getFirst("Authorization"));
            ex.getResponseHeaders().add("ETag", "\"etag-1\"");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(context); // as BrowserApplication does at start
        records = new RecordManager(context);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void uploadsFileToSignedAddressAndStoresUploadedSize() throws Exception {
        byte[] data = new byte[200 * 1024 + 7];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 13);
        JSONObject part = new JSONObject()
                .put("upload_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/bucket/object?partNumber=1")
                .put("signature_info", new JSONObject().put("signature", "sig-1"));
        OssUploadTask task = newTask(data, new JSONObject().put("part_info_list", new JSONArray().put(part)));

        assertNull(upload(task));
        assertArrayEquals(data, received.get());
        assertEquals("sig-1", authorization.get());
        assertEquals("\"etag-1\"", task.getUploadedParts().get(0).getETag());
        FileUploadRecord stored = records.getRecord(task.record.getRecordId());
        assertNotNull(stored);
        assertEquals(data.length, stored.getUploadedSize());
    }

    @Test
    public void recordWithoutPartListFailsBeforeAnyRequest() throws Exception {
        OssUploadTask task = newTask(new byte[10], new JSONObject());

        Exception failure = upload(task);
        assertTrue(failure instanceof ClientException);
        assertEquals("part_info_list is null", failure.getMessage());
        assertNull(received.get());
    }

    private OssUploadTask newTask(byte[] data, JSONObject metaInfo) throws Exception {
        File file = new File(Files.createTempDirectory("upload").toFile(), "photo.jpg");
        Files.write(file.toPath(), data);
        FileUploadRecord record = new FileUploadRecord();
        record.setFilePath(file.getAbsolutePath());
        record.setMetaInfo(metaInfo);
        records.addRecords("session-1", Collections.singletonList(record), false);
        UriUploadSource source = new UriUploadSource(Uri.fromFile(file));
        source.setSize(file.length());
        return new OssUploadTask(records, record, source, null, null, null);
    }

    /** Runs the single-part upload as the cloud drive starts it; answers the failure, or null on success. */
    private Exception upload(OssUploadTask task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Exception> failure = new AtomicReference<>();
        new OssUploader(new HttpClient2(context, "http://127.0.0.1", null, new OssClientConfig()))
                .uploadFileTask(task, new OssRequestCallback<OssUploadTask, UploadRecordCopy>() {
                    @Override
                    public void onSuccess(OssUploadTask request, UploadRecordCopy result) {
                        done.countDown();
                    }

                    @Override
                    public void onFailure(OssUploadTask request, ClientException c, ServiceException s) {
                        failure.set(c != null ? c : s);
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return failure.get();
    }
}
