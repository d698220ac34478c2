/*
 * Receives ad events; handleAdClick calls only onAdClick, after a details dialog or Wi-Fi step.
 */
package gm;

import java.util.Map;

public interface AdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdSkip();

    void onAdTimeOver();

    void onInterceptClick(int errCode, Map<String, String> clickInfo);

    void onShowError(int errCode, String errMsg);
}
