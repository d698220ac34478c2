package app.study.ocreditor;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.imageocr.view.OcrEditorLayer;
import com.alrivik.feature.study.imageocr.view.OcrImageView;

/**
 * Supplies the image view, the editor's parent layer and the popup layer.
 */
public interface OcrAttachViewInfo {
    @NonNull
    OcrImageView getAttachView();

    @NonNull
    OcrEditorLayer getTargetViewParent();

    FrameLayout getPopLayer();

    class ViewOffset {
        // 在container上的偏移量
        public int offsetX;
        /**
         * Offset of the editor within its container, in pixels.
         */
        public int offsetY;
        /**
         * Size of the page the editor shows, in pixels (OcrPageData's page info; the OCR nodes copy it
         * into their responses' page width and height).
         */
        public int width;
        public int height;
    }
}
