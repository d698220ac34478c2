/*
 * Default factory: each call builds a fresh web-content ad widget on the given context, with no
 * caching or reuse between calls.
 */
package embed.ad;

import android.content.Context;

import com.alrivik.feature.embed.sdk.views.ad.BaseEmbedAdWidget;
import com.alrivik.feature.embed.sdk.views.ad.widgets.EmbedWebContentAdWidget;

public class DefaultAdWidgetFactory implements AdWidgetFactory {


    @Override
    public BaseEmbedAdWidget createWidget(Context envContext) {
        return new EmbedWebContentAdWidget(envContext);
    }
}
