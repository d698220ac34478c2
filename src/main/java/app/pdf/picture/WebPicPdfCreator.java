/*
 * Declares the single operation that turns a request's images into a PDF and reports a
 * PicturesPDFResult through a callback.
 */
package app.pdf.picture;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

/**
 * 把图片绘制成PDF
 */
public interface WebPicPdfCreator {

    void createPdf(@NonNull PicturesPDFRequest request, @NonNull ValueCallback<PicturesPDFResult> callback);

}
