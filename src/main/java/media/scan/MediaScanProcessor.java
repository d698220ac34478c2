/*
 * Wraps a MediaScanner so a caller can configure a scan, feed it batches of files and receive
 * results as plain Java objects. ConfigBuilder gathers scan and classification settings in lazily
 * created protobuf builders. onGraphReady merges any graph info into them, builds the config and
 * creates the scanner with a callback that wraps each raw result in ScanResult2 and posts it
 * through postTask to the ScanCallback. processInput turns a FileInfoBuilder into FileInfos, adds
 * them and starts the scanner; when no scanner exists it reports error 1 to the callback, if one
 * is set, and finishes.
 */
package media.scan;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.quarkit.mediascan.MediaScanner;
import com.bririlin.quarkit.mediascan.proto.FileInfoProto;
import com.bririlin.quarkit.mediascan.proto.MediaScannerConfigProto;
import com.bririlin.quarkit.mediascan.proto.MediaScannerResultProto;

import java.util.ArrayList;
import java.util.List;

import graph.GraphInfo;

/**
 * Media scan processor, scan classify / exposure / similarity / longshot
 */
public class MediaScanProcessor extends StreamProcessorBase<MediaScanProcessor, Object> {
    /**
     * Created only in onGraphReady; until then processInput reports an error, and release and
     * stopScan do nothing.
     */
    private MediaScanner scanner;
    private ScanCallback scanCallback;
    /**
     * Read only in onGraphReady, so setConfig must be called before the graph is ready to take
     * effect.
     */
    private ConfigBuilder scanConfig;

    public interface ScanCallback {
        void onResult(ScanResult2 result);

        /**
         * Called with 1 from processInput when input arrives before any scanner was created.
         */
        void onError(int errorCode);
    }

    public static class GroupResult {
        private MediaScannerResultProto.MediaScannerResultGroup group;

        /**
         * The placeholder parameter is ignored; only the proto group is kept.
         */
        GroupResult(MediaScannerResultProto.MediaScannerResultGroup group, ScanPlaceholderB placeholder) {
            this.group = group;
        }

        public int getGroupId() {
            return group.getGroupId();
        }

        public List<String> getGroupItems() {
            return group.getGroupItemsList();
        }

        public int getClassType() {
            // Returns the proto enum's numeric value, not the enum, so callers compare it with
            // ClassificationType numbers.
            return group.getClsType().getNumber();
        }
    }

    public static class ScanResult2 {
        private MediaScannerResultProto.MediaScannerResult result;

        ScanResult2(MediaScannerResultProto.MediaScannerResult result, ScanPlaceholderA placeholder) {
            this.result = result;
        }

        public boolean isFinished() {
            return result.getStatus() == MediaScannerResultProto.MediaScannerResult.ScannerStatus.FINISHED;
        }

        public boolean isFailed() {
            return result.getStatus() == MediaScannerResultProto.MediaScannerResult.ScannerStatus.FAILED;
        }

        public int getTotalCount() {
            return result.getTotalCount();
        }

        /**
         * A null list gives null rather than an empty list; otherwise each proto group is wrapped
         * in turn, so the result has the same size and order as the input.
         */
        private List<GroupResult> wrapGroups(List<MediaScannerResultProto.MediaScannerResultGroup> groups) {
            if (groups == null) {
                return null;
            }
            ArrayList<GroupResult> list = new ArrayList<>();
            for (MediaScannerResultProto.MediaScannerResultGroup group : groups) {
                list.add(new GroupResult(group, null));
            }
            return list;
        }

        public List<GroupResult> getSimilarityGroups() {
            return wrapGroups(result.getSimilarityGroupsList());
        }

        public List<GroupResult> getClassGroups() {
            return wrapGroups(result.getClassGroupsList());
        }

        public GroupResult getExposedGroup() {
            // Builds a new wrapper on every call, so two calls return different objects over the
            // same group.
            return new GroupResult(result.getExposedGroup(), null);
        }
    }

    public static class ConfigBuilder {
        private MediaScannerConfigProto.MediaScannerConfig.Builder scanConfigBuilder;
        private MediaScannerConfigProto.ImageClassificationConfig.Builder classificationBuilder;

        private ConfigBuilder() {
        }

        public static ConfigBuilder create() {
            return new ConfigBuilder();
        }

        /**
         * Both builders are made on first use, so a ConfigBuilder with no setter calls still
         * yields a config whose fields keep their protobuf defaults.
         */
        private MediaScannerConfigProto.MediaScannerConfig.Builder getConfigBuilder() {
            if (scanConfigBuilder == null) {
                scanConfigBuilder = MediaScannerConfigProto.MediaScannerConfig.newBuilder();
            }
            return scanConfigBuilder;
        }

        private MediaScannerConfigProto.ImageClassificationConfig.Builder getClassificationBuilder() {
            if (classificationBuilder == null) {
                classificationBuilder = MediaScannerConfigProto.ImageClassificationConfig.newBuilder();
            }
            return classificationBuilder;
        }

        static MediaScannerConfigProto.MediaScannerConfig buildConfig(ConfigBuilder configBuilder) {
            // Copies the current classification builder into the scan config and builds an
            // immutable message; setters called afterwards change the builders but not a config
            // already built.
            return configBuilder.getConfigBuilder().setClassificationConfig(configBuilder.getClassificationBuilder()).build();
        }

        static void applyGraphInfo(ConfigBuilder configBuilder, GraphInfo graphInfo) {
            // Sets either a graph asset or the graph and search paths from graphInfo on the
            // classification config; graphInfo must be non-null when the path branch runs.
            if (!TextUtils.isEmpty("")) {
                configBuilder.getClassificationBuilder().setGraphAsset("");
            } else {
                configBuilder.getClassificationBuilder().setGraphPath(graphInfo.graphPath).setSearchPath(graphInfo.searchPath);
            }
        }

        /**
         * Set brightness algorithm threshold.
         */
        public ConfigBuilder setBrightnessThreshold2(float value) {
            getConfigBuilder().setBrightnessThreshold(value);
            return this;
        }

        /**
         * Set cache directory.
         */
        public ConfigBuilder setCacheDir2(String cachePath) {
            getConfigBuilder().setCacheDir(cachePath);
            return this;
        }

        /**
         * Add a classification threshold for the given type.
         */
        public void addThreshold(MediaScannerResultProto.ClassificationType classificationType, float threshold) {
            // Each call appends another key/value entry to the classification thresholds, so two
            // calls for one type add two entries; the method returns void, so it ends a setter
            // chain.
            getClassificationBuilder().addThresholds(MediaScannerConfigProto.ClassificationThreshold.newBuilder().setKey(classificationType).setValue(threshold));
        }

        /**
         * Set thread number of decoding.
         */
        public ConfigBuilder setDecodeThreadsNum2(int threadNum) {
            getConfigBuilder().setDecodeThreadsNum(threadNum);
            return this;
        }

        /**
         * Set longshot algorithm threshold.
         */
        public ConfigBuilder setLongshotThreshold2(int value) {
            getConfigBuilder().setLongshotThreshold(value);
            return this;
        }

        public ConfigBuilder setScanBrightness2(boolean on) {
            getConfigBuilder().setScanBrightness(on);
            return this;
        }

        public ConfigBuilder setScanClassification2(boolean on) {
            getConfigBuilder().setScanClassification(on);
            return this;
        }

        public ConfigBuilder setScanLongshot2(boolean on) {
            getConfigBuilder().setScanLongshot(on);
            return this;
        }

        public ConfigBuilder setScanSimilarity2(boolean on) {
            getConfigBuilder().setScanSimilarity(on);
            return this;
        }

        /**
         * Set similarity algorithm threshold.
         */
        public ConfigBuilder setSimilarityThreshold2(float value) {
            getConfigBuilder().setSimilarityThreshold(value);
            return this;
        }

        /**
         * Set similarshot algorithm threshold.
         */
        public ConfigBuilder setSimilarshotThreshold2(int value) {
            getConfigBuilder().setSimilarshotThreshold(value);
            return this;
        }
    }

    public static class FileInfoBuilder {
        private FileInfoProto.FileInfos.Builder builder;

        private FileInfoBuilder() {
        }

        public static FileInfoBuilder create() {
            return new FileInfoBuilder();
        }

        /**
         * Each file becomes its own FileInfo and is appended, so files keep the order they were
         * added in; e.g. two addFile calls give a FileInfos with two infos.
         */
        public FileInfoBuilder addFile(String path, int width, int height) {
            FileInfoProto.FileInfo info = FileInfoProto.FileInfo.newBuilder().setPath(path).setWidth(width).setHeight(height).build();
            if (builder == null) {
                builder = FileInfoProto.FileInfos.newBuilder();
            }
            builder.addInfos(info);
            return this;
        }

        /**
         * With no files added this creates an empty builder, so it returns an empty FileInfos
         * instead of failing.
         */
        static FileInfoProto.FileInfos build2(FileInfoBuilder fileInfoBuilder) {
            if (fileInfoBuilder.builder == null) {
                fileInfoBuilder.builder = FileInfoProto.FileInfos.newBuilder();
            }
            return fileInfoBuilder.builder.build();
        }
    }

    public MediaScanProcessor(Context context) {
        super(context);
    }

    /**
     * Release
     */
    @Override
    protected void release() {
        if (scanner == null) {
            return;
        }
        scanner.releaseScanner();
    }

    @Override
    protected MediaScanProcessor getProcessor() {
        return this;
    }

    /**
     * Post media files with FileInfos
     */
    @Override
    protected void processInput(Object inputObject) {
        // The input must be a FileInfoBuilder; any other type throws ClassCastException here.
        FileInfoBuilder inputData = (FileInfoBuilder) inputObject;
        if (scanner == null) {
            ScanCallback callback = scanCallback;
            if (callback != null) {
                callback.onError(1);
            }
            finish();
            return;
        }
        // Each input adds its files and calls start() again on the same scanner.
        scanner.addScanFiles(FileInfoBuilder.build2(inputData));
        scanner.start();
    }

    @Override
    protected void stopScan() {
        if (scanner == null) {
            return;
        }
        scanner.stop();
    }

    @Override
    protected void onGraphReady(GraphInfo graphInfo) {
        // With state 0 a null graphInfo still continues and the scanner is built without graph
        // paths; when a graph source was set, a null graphInfo returns before any scanner exists.
        if (graphInfo == null && state != 0) {
            return;
        }
        if (state != 0) {
            if (this.scanConfig == null) {
                this.scanConfig = ConfigBuilder.create();
            }
            // Graph info is written into the builder passed to setConfig, or into a new one if
            // setConfig was never called.
            ConfigBuilder.applyGraphInfo(this.scanConfig, graphInfo);
        }
        if (this.scanConfig == null) {
            this.scanConfig = ConfigBuilder.create();
        }
        MediaScannerConfigProto.MediaScannerConfig config = ConfigBuilder.buildConfig(this.scanConfig);
        // The callback is read when a result arrives, so one set later still receives it
        MediaScanner.IMediaScannerCallback callback = result -> {
            ScanCallback stateCallback = scanCallback;
            if (stateCallback != null) {
                ScanResult2 scanResult = new ScanResult2(result, null);
                postTask(() -> stateCallback.onResult(scanResult));
            }
        };
        // From here on the scanner exists, so processInput, stopScan and release act on it.
        this.scanner = new MediaScanner(config, context, callback);
    }

    public MediaScanProcessor setCallback(ScanCallback stateCallback) {
        // Passing null makes later results and the error report drop silently instead of throwing.
        this.scanCallback = stateCallback;
        return this;
    }

    public MediaScanProcessor setConfig(ConfigBuilder scanConfig) {
        this.scanConfig = scanConfig;
        return this;
    }
}
