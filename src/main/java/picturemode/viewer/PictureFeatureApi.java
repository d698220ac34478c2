/*
 * Empty marker interface annotated with @Api; it declares no methods.
 */
package picturemode.viewer;

import com.uc.picturemode.webview.export.annotations.Api;

@Api
public interface PictureFeatureApi {
}
