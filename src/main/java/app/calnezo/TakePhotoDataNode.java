/*
 * Takes a frame from an ArFrameProcessor camera session: processInner posts a task that starts
 * tracking with the stored crop points and then registers a PhotoDataObserver on the session's
 * results. The node finishes when that observer sees the first non-null result and removes itself,
 * so each run adds one observer. Tracking is started before observing so the result it produces
 * reaches the new observer.
 */
package app.calnezo;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.ucweb.common.util.thread.ThreadManager;

import org.jetbrains.annotations.NotNull;

/**
 * 从相机拍照获得者的图片帧数据的节点
 *
 * @param <Global> 全局数据结构信息
 */
public class TakePhotoDataNode<Global> extends IProcessNode {

    private ArFrameProcessor cameraSession;
    private float[] cropPoints;

    public TakePhotoDataNode(ArFrameProcessor cameraSession) {
        super("TakePhotoData", false);
        this.cameraSession = cameraSession;
    }

    /**
     * Static accessor that lets PhotoDataObserver reach the session, to remove itself and clear
     * the results.
     */
    static ArFrameProcessor getCameraSession(TakePhotoDataNode owner) {
        return owner.cameraSession;
    }

    public TakePhotoDataNode<Global> setCropPoints(float[] cropPoints) {
        this.cropPoints = cropPoints;
        return this;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext nodeData, Object input, @NonNull @NotNull ResultCallback callback) {
        final TakePhotoDataNode<Global> owner = this;
        ThreadManager.post(2, () -> {
            owner.cameraSession.track(owner.cropPoints, false);

            PhotoDataObserver observer = new PhotoDataObserver(owner, callback, nodeData);
            owner.cameraSession.getResults().observeForever(observer);
        });
    }

}
