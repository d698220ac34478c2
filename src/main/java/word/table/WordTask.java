/*
 * Builds each page's processing chain for word-style scan tasks. The cached file is decoded to a
 * bitmap, corners are found by on-device edge detection or by a remote request, the result is
 * written into the image info, and for word tasks the image is queued for early OCR. The static
 * accessors give the package's nodes access to the shared DocOcrController and the
 * recognized-image counter, which clearAll resets.
 */
package word.table;

import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.dococr.DocOcrController;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.model.SettingFlags;

import scan.wama.WalleHelper;

import app.camera.request.FilterUploadNode2;
import app.capture.BitmapHolder;
import app.capture.CaptureItem;
import app.capture.ScanSource;
import app.scan.crop.DetectTypeMapper;
import app.study.imagemodel.OcrImageInfo;
import app.walle.EdgeDetectNode;

import java.util.Collections;

public class WordTask extends BaseImageTaskManager<OcrImageInfo> {

    /**
     * One controller per task, named by the creation time in milliseconds.
     */
    private final DocOcrController recordStore;
    /**
     * Number of images sent to pre-recognition by RecordResultNode; volatile, so nodes running on
     * other threads see its latest value.
     */
    private volatile int recognizedCount = 0;

    public WordTask(String category) {
        super(category);
        this.recordStore = new DocOcrController(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The local edge detector is used only when it is available for the detector type mapped from
     * this task's tag and the "dev_word_auto_crop" setting is off. Otherwise the image is
     * compressed, sent as a remote detection request and its quad parsed; both paths feed
     * SetResultNode.
     */
    static ProcessChainBuilder buildProcess(WordTask t, BitmapHolder bitmapHolder, IProcessNode.NodeContext nodeContext) {
        boolean useWalle = WalleHelper.isAvailable(Collections.singletonList(DetectTypeMapper.getDetectType(t.tag)))
                && !SettingFlags.getBoolean("dev_word_auto_crop", false);
        if (useWalle) {
            EdgeDetectNode<BitmapHolder> detectNode = new EdgeDetectNode<>();
            detectNode.setDetectorName(DetectTypeMapper.getDetectType(t.tag));
            // Errors are enabled on the detector node, so a detection failure is reported through
            // the chain.
            return new ChainBuilderView<>(ProcessChainBuilder.fromNode(detectNode.setErrorEnable(true)));
        } else {
            return new ChainBuilderView<>(
                    ProcessChainBuilder.fromNode(new PicCompressProcessNode<>())
                            .then(new WordRemoteDetNode())
                            .then(new FilterUploadNode2<>())
                            .then(new WordRemoteRltNode())
            );
        }
    }

    static DocOcrController getStore(WordTask t) {
        return t.recordStore;
    }

    static int getRecognizedCount(WordTask t) {
        return t.recognizedCount;
    }

    static void setRecognizedCount(WordTask t, int count) {
        t.recognizedCount = count;
    }

    /**
     * Only these two tags enable pre-recognition in RecordResultNode.
     */
    static boolean isWordType(WordTask t) {
        return "word".equals(t.tag) ||
                "pictureword".equals(t.tag);
    }

    @Override
    public void clearAll() {
        super.clearAll();
        // Resetting the counter lets a reused task pre-recognize a full page of images again.
        this.recognizedCount = 0;
    }

    @Override
    protected ProcessChainBuilder createProcessNode(OcrImageInfo baseImageInfo) {
        OcrImageInfo imageInfo = (OcrImageInfo) baseImageInfo;
        ProcessChainBuilder builder = ProcessChainBuilder.fromNode(new ConvertFileCacheNode(this, "ConvertFileCache", imageInfo));
        BitmapDecoder<OcrImageInfo> decoder = new BitmapDecoder<>();
        // The decoder is set to check for long images before detection.
        decoder.enableLongImageCheck();
        return builder
                .then(decoder)
                .thenChainFactory((input, ctx) -> buildProcess(this, (BitmapHolder) input, ctx))
                .then(new SetResultNode(this, "TempSetResult"))
                .then(new RecordResultNode(this, "PreOcr"));
    }

    @Override
    protected OcrImageInfo createInfo(CaptureItem item) {
        OcrImageInfo imageInfo = new OcrImageInfo();
        imageInfo.index = item.getIndex();
        imageInfo.setSubjectName(BaseImageTaskManager.buildCacheKey(item, false));
        imageInfo.sourceFrom = item.getSourcePath();
        // The capture's output path becomes the grade, the field EmptyCheckSelector later tests
        // before uploading.
        imageInfo.setGrade(item.getOutputPath());
        return imageInfo;
    }
}
