/*
 * First node of the contour chain. It reads the view model's fallback image and emits a pair of
 * its resolved file path and its thumbnail path, or fails when no image is available.
 */
package app.contour;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

class ShowImageNode extends IProcessNode {

    final PagePreviewViewModel viewModel;

    ShowImageNode(ContourDetectTask contourDetectTask, String key,
            PagePreviewViewModel viewModel) {
        super(key);
        this.viewModel = viewModel;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object input,
            @NonNull ResultCallback callback) {
        Void data = (Void) input;
        PaperImage image = viewModel.getFallbackImage();
        if (image != null) {
            // In ContourRequestNode, the pair's first item becomes the "imagePath" extra and its
            // second the request's secondary path.
            String imagePath = CacheItem.resolvePath(image.getFilePath());

            callback.onResult(true, nodeContext,
                    new Pair<String, String>(imagePath, image.getThumbnailPath()));
        } else {
            callback.onResult(false, nodeContext, null);
        }
    }
}
