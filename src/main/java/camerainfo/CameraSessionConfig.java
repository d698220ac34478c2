package camerainfo;

import android.content.Context;
import android.util.Size;

import com.bririlin.skcamera.analysis.Analyzer;

import java.util.concurrent.Executor;

import app.util11.AssetCache;

/**
 * The settings of one camera session: the lens to open, the target preview size, the optional
 * frame analysis (size, executor, analyzer) and the capture mode's actual/output sizes. Built with
 * {@link Builder} and handed to the camera controller (updateSessionConfig / applyConfig).
 */
public final class CameraSessionConfig {
    public final Context context;
    public final AssetCache cameraSelector;
    public final Size targetSize;
    public final Size analysisSize;
    public final Executor analysisExecutor;
    public final Analyzer analyzer;
    public final Size actualSize;
    public final Size outputSize;

    private CameraSessionConfig(Builder builder) {
        this.context = builder.context;
        this.cameraSelector = builder.cameraSelector;
        this.targetSize = builder.targetSize;
        this.analysisSize = builder.analysisSize;
        this.analysisExecutor = builder.analysisExecutor;
        this.analyzer = builder.analyzer;
        this.actualSize = builder.actualSize;
        this.outputSize = builder.outputSize;
    }

    public static final class Builder {
        private final Context context;
        private final AssetCache cameraSelector;
        private final Size targetSize;
        private Size analysisSize;
        private Executor analysisExecutor;
        private Analyzer analyzer;
        private Size actualSize;
        private Size outputSize;

        public Builder(Context context, AssetCache cameraSelector, Size targetSize) {
            this.context = context;
            this.cameraSelector = cameraSelector;
            this.targetSize = targetSize;
        }

        public Builder setImageAnalysis(Size size, Executor executor, Analyzer analyzer) {
            this.analysisSize = size;
            this.analysisExecutor = executor;
            this.analyzer = analyzer;
            return this;
        }

        public Builder setActualSize(Size size) {
            this.actualSize = size;
            return this;
        }

        public Builder setOutputSize(Size size) {
            this.outputSize = size;
            return this;
        }

        public CameraSessionConfig build() {
            return new CameraSessionConfig(this);
        }
    }
}
