/*
 * Builds a JSON object from an optional keyword and optional CMS tool data, and is annotated never
 * to return null.
 */
package app.ai.tool;

import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface AiToolJsonBuilder {
    @NotNull
    JSONObject buildJson(@Nullable String keyword, @Nullable SearchAiToolCmsData.AiToolData toolData);
}
