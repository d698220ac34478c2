/*
 * View contract for showing, dismissing and cancelling a wallpaper action, and for showing details
 * for an image URL with an options string.
 */
package wallpaper.view;

import presenter.BasePresenter;

public interface WallpaperActionView extends BasePresenter {

  void show();

  void dismiss();

  void onCancel();

  void showDetail(String imageUrl,String options);
}
