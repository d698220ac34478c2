// Stand-in for a vendor's casting SDK (Lebo/hpplay, not served by any registry).
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.bean.OutParameter;

public interface INewPlayerListener {
    void onLoading(OutParameter parameter);

    void onStart(OutParameter parameter);

    void onPause(OutParameter parameter);

    void onCompletion(OutParameter parameter, int type);

    void onStop(OutParameter parameter);

    void onSeekComplete(OutParameter parameter, int position);

    void onInfo(OutParameter parameter, int what, int extra);

    void onInfo(OutParameter parameter, String data);

    void onError(OutParameter parameter, int what, int extra);

    void onVolumeChanged(OutParameter parameter, float percent);

    void onPositionUpdate(OutParameter parameter, long duration, long position);
}
