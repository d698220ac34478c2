package pdfcreator;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

/**
 * The PDF module's exporter of pictures to a PDF file; the result comes back through the callback.
 */
public interface PDFCreator {

    void export(PicturesPDFRequest request, ValueCallback<PicturesPDFResult> callback);
}
