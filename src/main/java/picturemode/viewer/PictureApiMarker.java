package picturemode.viewer;

import com.uc.picturemode.webview.export.annotations.Api;

/**
 * Internal api interface marker
 */
@Api
public interface PictureApiMarker {
}
