/*
 * Strategy for styling a card: rewriting a height placeholder in a URL, decorating the target
 * view, and reporting the card width.
 */
package app.calveren.style;

import android.view.View;

import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;
import com.alrivik.feature.integration.calveren.widget.CalveRenWrapper;

public interface CardStyle {
    String replaceHeightPlaceholder(CalveRenCommonCmsData cmsData, String url);
    void applyStyle(CalveRenWrapper calveRenWrapper, View targetView, CalveRenCommonCmsData cmsData);
    int getWidth();
}
