/*
 * Deletes one image record's file through deleteImageFiles, which also drops its path mapping.
 * saveImagesAndDeleteReplaced queues it on the worker executor for records replaced by ones with a
 * different image path.
 */
package camera.recovery;

import solronor.ImageRecord;

import java.util.Collections;
import java.util.List;

public final class DeleteImageTask implements Runnable {
    public final CameraRecoveryManager manager;
    public final ImageRecord imageItem;

    public DeleteImageTask(CameraRecoveryManager manager, ImageRecord imageItem) {
        this.manager = manager;
        this.imageItem = imageItem;
    }

    @Override
    public final void run() {
        CameraRecoveryManager manager = this.manager;
        ImageRecord imageItem = this.imageItem;
        // Only the record's image path is deleted, not its whole session.
        List<String> filePath = Collections.singletonList(imageItem.getImagePath());
        manager.deleteImageFiles(imageItem.getModuleName(), imageItem.getSessionId(), filePath);
    }
}
