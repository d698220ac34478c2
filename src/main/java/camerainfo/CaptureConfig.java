package camerainfo;

import android.content.Context;
import android.util.Size;

import com.bririlin.skcamera.analysis.Analyzer;

import java.util.concurrent.Executor;

import app.util11.AssetCache;

/**
 * The still-capture settings of one camera: the lens to open, the preview size, the target size,
 * the capture mode (0 standard, 1 zero shutter lag), the JPEG quality, the picture and secondary
 * output sizes and the optional frame analysis (size, executor, analyzer). Built with
 * {@link Builder} and handed to the camera controller (updateCaptureConfig).
 */
public final class CaptureConfig {
    public final Context context;
    public final AssetCache cameraSelector;
    public final Size previewSize;
    public final Size targetSize;
    public final int captureMode;
    public final int jpegQuality;
    public final Size pictureSize;
    public final Size secondarySize;
    public final Size analyzerSize;
    public final Executor analysisExecutor;
    public final Analyzer analyzer;
    public final Size analysisSize;

    private CaptureConfig(Builder builder) {
        this.context = builder.context;
        this.cameraSelector = builder.cameraSelector;
        this.previewSize = builder.previewSize;
        this.targetSize = builder.targetSize;
        this.captureMode = builder.captureMode;
        this.jpegQuality = builder.jpegQuality;
        this.pictureSize = builder.pictureSize;
        this.secondarySize = builder.secondarySize;
        this.analyzerSize = builder.analyzerSize;
        this.analysisExecutor = builder.analysisExecutor;
        this.analyzer = builder.analyzer;
        this.analysisSize = builder.analysisSize;
    }

    public static final class Builder {
        private final Context context;
        private final AssetCache cameraSelector;
        private final Size previewSize;
        private Size targetSize;
        private int captureMode;
        private int jpegQuality;
        private Size pictureSize;
        private Size secondarySize;
        private Size analyzerSize;
        private Executor analysisExecutor;
        private Analyzer analyzer;
        private Size analysisSize;

        public Builder(Context context, AssetCache cameraSelector, Size previewSize) {
            this.context = context;
            this.cameraSelector = cameraSelector;
            this.previewSize = previewSize;
        }

        public Builder setTargetSize(Size size) {
            this.targetSize = size;
            return this;
        }

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public Builder setJpegQuality(int quality) {
            this.jpegQuality = quality;
            return this;
        }

        public Builder setPictureSize(Size size) {
            this.pictureSize = size;
            return this;
        }

        public Builder setSecondarySize(Size size) {
            this.secondarySize = size;
            return this;
        }

        public Builder setImageAnalyzer(Size size, Executor executor, Analyzer analyzer) {
            this.analyzerSize = size;
            this.analysisExecutor = executor;
            this.analyzer = analyzer;
            return this;
        }

        public Builder setAnalysisSize(Size size) {
            this.analysisSize = size;
            return this;
        }

        public CaptureConfig build() {
            return new CaptureConfig(this);
        }
    }
}
