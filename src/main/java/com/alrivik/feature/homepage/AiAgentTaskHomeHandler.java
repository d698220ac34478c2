/*
 * A final class whose constructor accepts an AiAgentTaskManager but stores nothing.
 */
package com.alrivik.feature.homepage;

import com.alrivik.feature.aiagenttask.AiAgentTaskManager;
import com.alrivik.feature.aiagenttask.AiAgentEmptyMarker;

public final class AiAgentTaskHomeHandler implements AiAgentEmptyMarker {

    public AiAgentTaskHomeHandler(AiAgentTaskManager manager) {
    }

}
