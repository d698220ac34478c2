/*
 * Supplies a new embedded ad widget for a given Android context.
 */
package embed.ad;

import android.content.Context;

import com.alrivik.feature.embed.sdk.views.ad.BaseEmbedAdWidget;

public interface AdWidgetFactory {

    BaseEmbedAdWidget createWidget(Context envContext);
}
