package pdfcreator;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

import picpdf.JsEvaluator;

/**
 * The PDF module's maker of a PDF from a web page's pictures: the pictures' bytes are fetched through the image
 * loader the caller sets, and the result comes back through the callback.
 */
public interface WebPicPDFCreator {

    void setImageDataLoader(JsEvaluator loader);

    void createPdf(PicturesPDFRequest request, ValueCallback<PicturesPDFResult> callback);
}
