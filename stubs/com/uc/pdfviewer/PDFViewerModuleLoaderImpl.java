// Stand-in for the PDF engine's split module (com.uc.pdfviewer; the maker's engine, not served by any registry): the
// viewer it creates shows the document's pages as the platform's PdfRenderer draws them, one under the other, below a
// line with the file's name and page count; it turns pages into pictures (getImageFromPdf). Everything else is as in the
// empty module (PDFViewerLoader), to which it hands on; it is no EmptyPDFViewerModule, so callers take it as installed.
package com.uc.pdfviewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrivik.office.PasswordAuthenticationException;
import com.alrivik.office.pdf.AbsPDFViewerWrapper;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PDFViewerLoader;
import com.alrivik.office.pdf.PreviewFileInfoProvider;

import org.json.JSONObject;

import pdfcreator.PDFCreator;
import pdfcreator.WebPicPDFCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFViewerModuleLoaderImpl implements IPDFViewerModule {
    private static final IPDFViewerModule EMPTY = new PDFViewerLoader.EmptyPDFViewerModule();

    @Override
    public void preInitCore() {
        EMPTY.preInitCore();
    }

    @Override
    public boolean extractPDFPages(String pdfPath, List<Integer> pages, String savePath) {
        return EMPTY.extractPDFPages(pdfPath, pages, savePath);
    }

    @Override
    public boolean mergeDocuments(List<String> inputPaths, String outputPath) throws IllegalArgumentException, PasswordAuthenticationException {
        return EMPTY.mergeDocuments(inputPaths, outputPath);
    }

    @Override
    public byte[] getPDFPageThumbnailData(String pdfPath, int pageIndex, int width, int height) {
        return EMPTY.getPDFPageThumbnailData(pdfPath, pageIndex, width, height);
    }

    @Override
    public WebPicPDFCreator createWebPicPDFCreator() {
        return EMPTY.createWebPicPDFCreator();
    }

    @Override
    public PDFCreator createPDFCreator() {
        return EMPTY.createPDFCreator();
    }

    @Override
    public void openPDFRender(String path, ValueCallback<JSONObject> cb) {
        EMPTY.openPDFRender(path, cb);
    }

    @Override
    public void closePDFRender(String pdfPath) {
        EMPTY.closePDFRender(pdfPath);
    }

    @Override
    public boolean checkPDFEmbedImageOnly(String pdfPath) {
        return EMPTY.checkPDFEmbedImageOnly(pdfPath);
    }

    @Override
    public int getPDFPageCount(ParcelFileDescriptor fd, HashMap<String, String> customExtras) {
        return EMPTY.getPDFPageCount(fd, customExtras);
    }

    @Override
    public int getPDFPageCount(ParcelFileDescriptor fd) {
        return EMPTY.getPDFPageCount(fd);
    }

    @Override
    public AbsPDFViewerWrapper createPDFViewerWrapper(AppCompatActivity ac, Intent intent, AbsPDFViewerWrapper.ContainerAction action) {
        return new PageListViewer(ac, intent, action);
    }

    /** The page count as the platform's PdfRenderer reads it, else by the document's page objects. */
    @Override
    public int getPDFPageCount(String filePath) {
        int count;
        try {
            count = EMPTY.getPDFPageCount(filePath);
        } catch (LinkageError e) {
            count = -1; // the platform renderer cannot run here (Robolectric)
        }
        return count > 0 ? count : PageListViewer.countPageObjects(filePath);
    }

    /** The same count for the overload the PDF import asks. */
    @Override
    public int getPDFPageCount(String filePath, HashMap<String, String> reportInfos) {
        int count;
        try {
            count = EMPTY.getPDFPageCount(filePath, reportInfos);
        } catch (LinkageError e) {
            count = -1; // the platform renderer cannot run here (Robolectric)
        }
        return count > 0 ? count : PageListViewer.countPageObjects(filePath);
    }

    /**
     * One JPEG a page in saveDir, width pixels wide: drawn by the platform's PdfRenderer where it runs, else (no
     * engine here) a white letter-size page with its number. Progress gets the pages done; null when none.
     */
    @Override
    public List<String> getImageFromPdf(String pdfPath, String saveDir, long width, long maxEdge, boolean grayScale, long dpi, ValueCallback<Integer> progress) {
        int count = getPDFPageCount(pdfPath);
        List<String> paths = new ArrayList<>();
        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (Exception | LinkageError e) {
            renderer = null;
        }
        new File(saveDir).mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap((int) width, (int) (width * 792 / 612), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            try {
                PdfRenderer.Page page = renderer.openPage(i);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
            } catch (Exception | LinkageError e) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(width / 12f);
                new Canvas(bitmap).drawText(String.valueOf(i + 1), width / 2f, bitmap.getHeight() / 2f, paint);
            }
            File out = new File(saveDir, new File(pdfPath).getName() + "_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                paths.add(out.getPath());
            } catch (Exception e) {
                break;
            }
            if (progress != null) {
                progress.onReceiveValue(i + 1);
            }
        }
        if (renderer != null) {
            renderer.close();
        }
        return paths.isEmpty() ? null : paths;
    }

    /** The pages of one local PDF file. */
    public static class PageListViewer extends AbsPDFViewerWrapper {
        // Set from createPDFViewerWrapper, which the base constructor calls: no field initialisers here.
        private String path;
        private int pageCount;
        private LinearLayout content;

        public PageListViewer(AppCompatActivity activity, Intent intent, ContainerAction action) {
            super(activity, intent, action);
        }

        @Override
        public void createPDFViewerWrapper(AppCompatActivity activity, Intent intent) {
            path = intent.getStringExtra("office_file_path");
            String uri = intent.getStringExtra("office_file_uri");
            if (TextUtils.isEmpty(path) && uri != null) {
                path = Uri.parse(uri).getPath();
            }
            content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            TextView title = new TextView(activity);
            title.setTextColor(Color.BLACK);
            title.setPadding(24, 24, 24, 24);
            content.addView(title);
            ScrollView scroll = new ScrollView(activity);
            LinearLayout pages = new LinearLayout(activity);
            pages.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(pages);
            content.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            PdfRenderer renderer = null;
            try {
                renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
                pageCount = renderer.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();
                    ImageView image = new ImageView(activity);
                    image.setImageBitmap(bitmap);
                    image.setAdjustViewBounds(true);
                    image.setPadding(0, 0, 0, 8);
                    pages.addView(image);
                }
            } catch (Exception | LinkageError e) {
                // The platform renderer is unavailable (as under Robolectric): count the file's page objects instead.
                if (pageCount == 0) {
                    pageCount = countPageObjects(path);
                }
            } finally {
                if (renderer != null) {
                    renderer.close();
                }
            }
            title.setText(new File(String.valueOf(path)).getName() + "  " + pageCount + " pages");
        }

        private static int countPageObjects(String path) {
            try {
                String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
                Matcher matcher = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
                int count = 0;
                while (matcher.find()) {
                    count++;
                }
                return count;
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public View getContentView() {
            return content;
        }

        @Override
        public int getPageCount() {
            return pageCount;
        }

        @Override
        public byte[] getDocumentThumbnailData(String password, int orientation, int targetWidth, int targetHeight) {
            return null;
        }

        @Override
        public JSONObject getDocumentInfo() {
            JSONObject info = new JSONObject();
            try {
                info.put("pageCount", pageCount);
                info.put("filePath", path);
            } catch (Exception ignored) {
            }
            return info;
        }

        @Override
        public JSONObject getReaderState() {
            return new JSONObject();
        }

        @Override
        public String getDocumentId() {
            return path;
        }

        @Override
        public boolean isUsePreload() {
            return false;
        }

        @Override
        public void handleEmbedWebViewEvent(String event, JSONObject params, PreviewFileInfoProvider.PreviewFileInfoCallback callback) {
        }

        @Override
        public Map<? extends String, ? extends String> getBizStatArgs() {
            return Collections.emptyMap();
        }
    }
}
