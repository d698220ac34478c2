/*
 * Handles an anthology load result for the current video. Results whose url does not equal the
 * player data's extra JSON are ignored. A finished load selects an anthology entry, and the
 * local-anthology and has-next flags are sent to the player under message code 300026.
 */
package com.alrivik.feature.video;

import java.util.List;

import app.video5.AnthologyLoadListener;
import util.pool2.MessageData;
import app.util5.StringUtils2;

public final class PlaybackFlagsCallback implements AnthologyLoadListener {
    public final BaseVideoViewPresenter presenter;

    public PlaybackFlagsCallback(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onAnthologyLoaded(boolean finished, boolean hasLocalAnthology, boolean hasNext, String url, List list) {
        BaseVideoViewPresenter presenter = this.presenter;
        if (!StringUtils2.equalsNullSafe(url, presenter.player.getPlayerData().getExtraJson())) {
            return;
        }
        if (finished) {
            presenter.selectAnthology(list, presenter.player.getPlayerData().getAnthologyInfo());
        }
        MessageData data = MessageData.obtain();
        data.put(26, hasLocalAnthology);
        data.put(116, hasNext);
        int code = 300026;
        presenter.player.handleMessage(code, data, null);
        // The data is recycled right after the handleMessage call returns, so the player must not
        // keep a reference to it.
        data.recycle();
    }
}
