/*
 * View contract for a wallpaper preview that sets its text and chooses its icon background by
 * name.
 */
package wallpaper.view;

import presenter.PresenterAware;

public interface WallpaperPreviewView extends PresenterAware {

  void setText(String text);

  void setIconBgName(String bgName);

}
