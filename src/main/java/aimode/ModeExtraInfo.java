package aimode;

import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.model.MultiModeEntry;

/**
 * What came with a mode switch: the model, whether it was picked or unpicked, and the entry it came from.
 */
public class ModeExtraInfo {
    public AiSearchModelConfig.AiModelItem modelItem;
    public boolean selected;
    public MultiModeEntry entry;

    public ModeExtraInfo(AiSearchModelConfig.AiModelItem modelItem, boolean selected, MultiModeEntry entry) {
        this.modelItem = modelItem;
        this.selected = selected;
        this.entry = entry;
    }
}
