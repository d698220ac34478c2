package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alrivik.office.UCOfficePreActivity;
import com.alrivik.office.pdf.AbsPDFViewerWrapper;
import com.alrivik.office.pdf.PDFViewerWindow;

import app.filepath.UriPathResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** A VIEW intent for a local PDF, and the cloud drive's document link, reach the office entry, which hands the PDF to the viewer window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfViewerTest {
    private static final File OUT = new File("target/pdfviewer");

    @Test
    public void viewIntentOpensThePdfInTheViewer() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();

        File pdf = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(twoPagePdf());
        }

        // Another app asks to view the file: the launcher trampoline hands it on to the browser activity.
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")
                .setClassName(app, MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, view).setup();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent office = shadowOf(app).getNextStartedActivity();
        assertEquals(UCOfficePreActivity.class.getName(), office.getComponent().getClassName());
        assertEquals(pdf.getPath(), office.getStringExtra("office_file_path"));
        Robolectric.buildActivity(UCOfficePreActivity.class, office).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNotNull(ProgramStartTest.find(root, PDFViewerWindow.class));
        AbsPDFViewerWrapper reader = ProgramStartTest.find(root, AbsPDFViewerWrapper.class);
        assertNotNull(reader);
        assertEquals(2, reader.getPageCount());
        OUT.mkdirs();
        ProgramStartTest.screenshot(new File(OUT, "viewer.png"), root);

        // The cloud drive's link to a document: dl:native/cloud_disk/office with the file's address.
        String params = Uri.encode("{\"url\":\"" + Uri.fromFile(pdf) + "\",\"docType\":\"pdf\"}");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/?qk_tech=native&qk_biz=cloud_disk"
                + "&qk_module=office&qk_params=" + params)).setClassName(app, MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, link).setup();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        office = shadowOf(app).getNextStartedActivity();
        assertEquals("cloud_drive", office.getStringExtra("office_entry"));
        Robolectric.buildActivity(UCOfficePreActivity.class, office).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, ProgramStartTest.find(root, AbsPDFViewerWrapper.class).getPageCount());
        ProgramStartTest.screenshot(new File(OUT, "viewer-link.png"), root);
    }

    /** A file picked from the Downloads app on a newer system has a document id like "msf:42", not a download's
     * number: its path is then asked of the document itself. */
    @Test
    public void downloadsDocumentWithPrefixedIdResolvesToItsPath() {
        Application app = RuntimeEnvironment.getApplication();
        String authority = "com.android.providers.downloads.documents";
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = authority;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        Robolectric.setupContentProvider(DownloadsDocuments.class, authority);

        Uri picked = DocumentsContract.buildDocumentUri(authority, "msf:42");
        assertEquals(DownloadsDocuments.PATH, UriPathResolver.getRealPathFromUri(app, picked, new HashMap<>()));
    }

    /** The Downloads app's documents: each answers its file's path as "_data". */
    public static class DownloadsDocuments extends ContentProvider {
        static final String PATH = "/storage/emulated/0/Download/report.pdf";

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{PATH});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A PDF of two letter-size pages, each with one coloured block. */
    static byte[] twoPagePdf() {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 5 0 R >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 6 0 R >>",
                stream("0 0 1 rg 72 500 468 200 re f"),
                stream("1 0 0 rg 72 100 300 300 re f"),
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static String stream(String content) {
        return "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream";
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
