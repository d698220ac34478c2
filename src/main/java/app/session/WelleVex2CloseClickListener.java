package app.session;

import app.event4.ChainEventType;

import java.util.Map;

/**
 * Receives the chain events of the app (page, search, click ...) with their parameters.
 */
public interface WelleVex2CloseClickListener {
    void trackEvent(ChainEventType eventType, Map<String, String> params);
}
