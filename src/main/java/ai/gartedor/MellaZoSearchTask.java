/*
 * Deferred step that opens the image picker for the AI picture tool and routes the chosen images
 * back into MellaZoHelper.addPickedImages with the values captured at construction.
 */
package ai.gartedor;

import java.util.Map;

import app.aitool2.AiToolRequest;
import message.EventDispatcher;
import message.MessageIds;
import picker.PickerRequest;
import search.tools.MellaZoSwitch;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

public final class MellaZoSearchTask implements Runnable {

    public final AiToolRequest params;

    public final int flag;

    public final ResultFilterCallback picker;

    public final int type;

    public final String from;

    public final Map extras;

    public MellaZoSearchTask(AiToolRequest params, int flag, ResultFilterCallback picker, int type, String from, Map extras) {
        this.params = params;
        this.flag = flag;
        this.picker = picker;
        this.type = type;
        this.from = from;
        this.extras = extras;
    }

    @Override
    public final void run() {
        AiToolRequest request = params;
        ResultFilterCallback picker = this.picker;
        int type = this.type;
        String from = this.from;
        Map extras = this.extras;

        // The pre step is skipped when MellaZoSwitch is off. canTurnToAllInOne needs the switch on
        // and a non-null request that is both floating enabled and hidden.
        boolean mSkipPre = !MellaZoSwitch.isEnabled();
        boolean canTurnToAllInOne = true;
        if (mSkipPre
                || request == null || !request.isFloatingEnabled() || !request.isHidden()) {
            canTurnToAllInOne = false;
        }
        // The lambda reads the captured locals, so the results are handled with the values this
        // task was built with.
        ResultFilterCallback callback = list -> MellaZoHelper.addPickedImages(picker,
                type, from, request, extras, list);
        // canTurnToAllInOne travels as the first integer argument (1 or 0), and the callback
        // travels inside the PickerRequest.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_IMAGE_PICKER, canTurnToAllInOne ? 1 : 0, 0, new PickerRequest(mSkipPre, flag, callback));
    }
}
