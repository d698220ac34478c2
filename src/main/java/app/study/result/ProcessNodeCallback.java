/*
 * Listens to the processing task of one image. When a node reports success, it has the presenter
 * send that image's translation result, using the tag, crop params, count and position captured at
 * construction. Start, message, cancel and finish events are ignored, and a failed result sends
 * nothing.
 */
package app.study.result;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.ImageItem2;

import app.scan.crop.CropParams;
import app.walle.ProcessListener;

public final class ProcessNodeCallback implements ProcessListener {
    public final WordResultPresenter presenter;
    public final CropParams config;
    public final int count;
    public final ImageItem2 item;
    public final int position;
    public final String tag;

    /**
     * i2 is the number of images in the batch and i3 is this image's index in it, as
     * WordResultPresenter.dispatchResults passes them.
     */
    public ProcessNodeCallback(WordResultPresenter wordResultPresenter, String str, CropParams cropParams, int i2, int i3, ImageItem2 imageItem2) {
        this.presenter = wordResultPresenter;
        this.tag = str;
        this.config = cropParams;
        this.count = i2;
        this.position = i3;
        this.item = imageItem2;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeMessage(int i2, IProcessNode iProcessNode, Object obj) {
    }

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {
    }

    @Override
    public void onNodeFinish(IProcessNode iProcessNode) {
    }

    @Override
    public final void onNodeResult(boolean success, IProcessNode iProcessNode) {
        if (success) {
            // The helper is read when the result arrives rather than at construction, so the data
            // goes to the presenter's current helper.
            this.presenter.sendTranslateResult(this.tag, this.config, this.presenter.getHelper(), this.count, this.position, this.item);
        } else {
            this.presenter.getClass();
        }
    }
}
