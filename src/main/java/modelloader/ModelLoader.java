package modelloader;

import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import graph.GraphInfo;
import graph.GraphLoader;

/**
 * Finds the processing graph of a downloaded on-device model by its name: the model's file inside
 * its save directory. A model that is not on the device yet gets a silent download started and
 * yields no graph this time.
 */
public class ModelLoader implements GraphLoader {
    private final String modelName;

    public ModelLoader(String modelName) {
        this.modelName = modelName;
    }

    @Override
    public GraphInfo load() {
        MNNDownloadManager manager = MNNDownloadManager.getInstance();
        DownloadData.ModelInfo info = manager.getReadyModelInfo(modelName, false);
        if (info == null) {
            manager.prepareModel(modelName);
            return null;
        }
        return GraphInfo.create(info.getSavePath(), info.getFilePath());
    }
}
