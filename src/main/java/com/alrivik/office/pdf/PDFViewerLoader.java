/*
 * Supplies the split-loader settings for the PDF viewer module: the module name, the
 * implementation class to load by name, and a fallback module object. A single loader instance is
 * created through a nested holder class and reached only through getInstance. After the module
 * initialises successfully, the loader registers hard-coded bundle and manifest data with Pars and
 * tolerates a LinkageError from it. The fallback module mostly returns null, false or zero, or
 * does nothing, but it still counts the pages of a file path with the platform PdfRenderer.
 */
package com.alrivik.office.pdf;

import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.uc.pars.api.HardCodeData;
import com.uc.pars.api.Pars;
import com.alrivik.bundle.AbsSplitLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pdfcreator.PDFCreator;
import pdfcreator.WebPicPDFCreator;

public class PDFViewerLoader extends AbsSplitLoader {
    /**
     * One shared fallback instance that holds no state, so every call to getModuleEmptyImpl
     * returns this same object.
     */
    private static final IPDFViewerModule EMPTY_MODULE = new EmptyPDFViewerModule();

    public static PDFViewerLoader getInstance() {
        return PDFViewerLoader.InstanceHolder.get();
    }

    /**
     * Package-private, so code outside this package reaches the loader only through getInstance;
     * the token is unused and the holder passes null.
     */
    PDFViewerLoader(ConstructorToken ignored) {
    }

    static class InstanceHolder {
        /**
         * The JVM runs this initialiser once, thread-safely, when InstanceHolder is first
         * initialised, which happens on the first get call.
         */
        private static final PDFViewerLoader INSTANCE = new PDFViewerLoader(null);

        static PDFViewerLoader get() {
            return INSTANCE;
        }
    }

    @Override
    protected String getModuleName() {
        return "pdfviewer";
    }

    public String getModuleKey() {
        // Same key as getModuleName, exposed publicly because that method is protected.
        return getModuleName();
    }

    @Override
    protected String getModuleImplClass() {
        // Given as a string rather than a class reference, so this class compiles without the
        // implementation on the classpath.
        return "com.uc.pdfviewer.PDFViewerModuleLoaderImpl";
    }

    @Override
    public Object getModuleEmptyImpl() {
        return EMPTY_MODULE;
    }

    @Override
    protected void initModuleSuccess() {
        // Fills in the bundle's local path, the remote and local manifest locations and the URL to
        // match, then registers the whole record in one call.
        HardCodeData pdfviewerparss = new HardCodeData("pdfviewerparss",
                "0.0.0.80", "selberen");
        pdfviewerparss.BundlePath = "pars/pdfviewerparss.pars";
        pdfviewerparss.ManifestUrl = "https://images.cdn.example/s/uae/g/5m/manifest/pdfviewerparss/0.0.0.80.json";
        pdfviewerparss.ManifestPath = "pars/pdfviewerparss.manifest";
        pdfviewerparss.MatchUrls= "https://vt.viewer.example/blm/pdf-viewer-396/index";
        try {
            Pars.setHardCodeData(pdfviewerparss);
        } catch (LinkageError e) {
            // Pars' native library is not loaded here (ParsImpl cannot initialise): the offline viewer page stays unregistered.
        }
    }

    /**
     * Most methods return null, false or zero, or do nothing; only the file-path page counts do
     * real work.
     */
    public static class EmptyPDFViewerModule implements IPDFViewerModule {
        @Override
        public AbsPDFViewerWrapper createPDFViewerWrapper(@NonNull AppCompatActivity ac, @NonNull Intent intent, @NonNull AbsPDFViewerWrapper.ContainerAction action) {
            return null;
        }

        @Override
        public void preInitCore() {
        }

        @Override
        public int getPDFPageCount(String filePath) {
            return countPages(filePath, null);
        }

        @Override
        public int getPDFPageCount(String filePath, @Nullable HashMap<String, String> reportInfos) {
            return countPages(filePath, reportInfos);
        }

        @Override
        public int getPDFPageCount(ParcelFileDescriptor pfd) {
            // Descriptor-based counts always give 0 here, whereas the path-based counts give -1 on
            // failure.
            return 0;
        }

        @Override
        public int getPDFPageCount(ParcelFileDescriptor pfd, @Nullable HashMap<String, String> reportInfos) {
            return 0;
        }

        @Override
        public boolean checkPDFEmbedImageOnly(String filePath) {
            // Always reports true without opening the file.
            return true;
        }

        @Override
        public byte[] getPDFPageThumbnailData(@NonNull String cachePath, int page, int outWidth, int pageHeight) {
            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private int countPages(@NonNull String filePath, @Nullable HashMap<String, String> reportInfos) {
            // Stays -1 if anything fails; e.g. a missing file makes open throw
            // FileNotFoundException and a null path makes new File throw NullPointerException,
            // both caught below.
            int ret = -1;
            PdfRenderer renderer = null;
            ParcelFileDescriptor fd = null;
            try {
                fd = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(fd);
                ret = renderer.getPageCount();
            } catch (Exception e) {
                if (reportInfos != null) {
                    // The failure message is stored under key dim_7 only when the caller passed a
                    // map; otherwise the failure leaves no trace.
                    reportInfos.put("dim_7", e.getMessage());
                }
            } finally {
                // Closing the renderer also closes the descriptor it owns; if the PdfRenderer
                // constructor throws, renderer is still null and fd is closed directly.
                if (renderer != null) {
                    renderer.close();
                } else if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return ret;
        }

        @Override
        public void openPDFRender(@NonNull String sessionId, @NonNull ValueCallback<JSONObject> callback) {
            // Replies at once with null, so a caller still gets its callback although no renderer
            // is opened.
            callback.onReceiveValue(null);
        }

        @Override
        public List<String> getImageFromPdf(@NonNull String session, @NonNull String savePath, long startPageNo, long endPageNo, boolean grayScale, long dpi, @NonNull ValueCallback<Integer> callback) {
            return null;
        }

        @Override
        public void closePDFRender(@NonNull String sessionId) {
        }

        @Override
        public boolean mergeDocuments(@NonNull List<String> mergingPaths, @NonNull String savePath) throws IllegalArgumentException {
            return false;
        }

        @Override
        public boolean extractPDFPages(String pdfPath, List<Integer> targetPageNo, String resPath) {
            return false;
        }

        @Override
        public PDFCreator createPDFCreator() {
            return null;
        }

        @Override
        public WebPicPDFCreator createWebPicPDFCreator() {
            return null;
        }
    }
}
