/*
 * Holds what handleResults needs and, when run, dispatches OPEN_IMAGE_PICKER with a PickerRequest
 * whose callback forwards the picked list there. handleUploadResponse creates it with mode 1, its
 * toolType as type and its placeholder as source.
 */
package mellazo.search;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

import app.aitool2.AiToolRequest;

import java.util.List;
import java.util.Map;

import picker.PickerRequest;

import search.tools.MellaZoSwitch;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Opens the image picker and routes picked images through MellaZoImageHelper.handleResults.
 */
public final class MellaZoLoadTask implements Runnable {
    public final AiToolRequest imageData;
    public final int mode;
    public final ResultFilterCallback callback;
    public final int type;
    public final String source;
    public final Map extras;

    public MellaZoLoadTask(AiToolRequest imageData, int mode, ResultFilterCallback callback, int type, String source, Map extras) {
        this.imageData = imageData;
        this.mode = mode;
        this.callback = callback;
        this.type = type;
        this.source = source;
        this.extras = extras;
    }

    @Override
    public final void run() {
        // The message's arg1 is 1 only when MellaZoSwitch is on and imageData is non-null,
        // floating-enabled and hidden; otherwise it is 0. The PickerRequest gets the switch-off
        // state itself.
        boolean floatingHidden = false;
        boolean switchOff = !MellaZoSwitch.isEnabled();
        if (!switchOff && this.imageData != null && this.imageData.isFloatingEnabled() && this.imageData.isHidden()) {
            floatingHidden = true;
        }
        // A non-null stored callback makes handleResults pass the list to it instead of opening
        // the studio.
        ResultFilterCallback resultFilterCallback = new ResultFilterCallback() {
            @Override
            public final boolean onResult(List list) {
                return MellaZoImageHelper.handleResults(MellaZoLoadTask.this.callback, MellaZoLoadTask.this.type, MellaZoLoadTask.this.source, MellaZoLoadTask.this.imageData, MellaZoLoadTask.this.extras, list);
            }
        };
        EventDispatcher.getInstance().dispatchMessage(MessageIds.OPEN_IMAGE_PICKER, floatingHidden ? 1 : 0, 0, new PickerRequest(switchOff, this.mode, resultFilterCallback));
    }
}
