/*
 * Decides at run time whether the chain includes a user crop step. With userClip set it returns a
 * new ImageCropNode configured from the crop params; otherwise it returns a PassThroughNode that
 * forwards the input unchanged.
 */
package app.scan.crop;

import android.util.Pair;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;

import app.calnezo.ImageCropNode;

public final class UserClipNodeFactory implements NodeFactory {

    public final boolean userClip;
    public final CropParams params;

    public UserClipNodeFactory(boolean userClip, CropParams params) {
        this.userClip = userClip;
        this.params = params;
    }

    @Override
    public final IProcessNode createNode(Object input, IProcessNode.NodeContext ctx) {
        // The cast requires the upstream output to be a Pair, or it throws ClassCastException.
        Pair pair = (Pair) input;
        if (userClip) {
            ImageCropNode imageCropNode = new ImageCropNode();
            imageCropNode.setCropConfig(params);
            return imageCropNode;
        } else {
            return new PassThroughNode("not_user_clip");
        }
    }
}
