package app.search.mode;

import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.model.MultiModeEntry;

/**
 * Told when an AI search model is picked or unpicked, and from which entry.
 */
public interface ModeListener {
    void onModeSelected(AiSearchModelConfig.AiModelItem modeItem, boolean selected, MultiModeEntry entry);
}
