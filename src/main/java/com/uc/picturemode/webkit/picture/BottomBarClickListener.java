/*
 * Click listener for a bottom bar container; its constructor and onClick both do nothing.
 */
package com.uc.picturemode.webkit.picture;

import android.view.View;

class BottomBarClickListener
  implements View.OnClickListener
{
  BottomBarClickListener(WebViewPictureViewerBottomBarContainerView containerView)
  {
  }

  @Override
  public void onClick(View view)
  {
  }
}
