/*
 * Single-method factory that builds a PictureTabView for a given PictureInfo using an Android
 * Context; implementations decide the view returned.
 */
package picturemode.viewer;

import android.content.Context;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.webview.export.annotations.Api;

@Api
public interface PictureTabViewFactory {
    PictureTabView createTabView(Context context, PictureInfo info);
}
