// Stand-in for a vendor's offline speech SDK (iFlytek AIKit, not served by any registry).
package com.iflytek.aikit.core;

import java.util.List;

public interface AiListener {
    void onResult(int handleId, List<AiResponse> outputData, Object usrContext);

    void onEvent(int handleId, int event, List<AiResponse> eventData, Object usrContext);

    void onError(int handleId, int err, String msg, Object usrContext);
}
