/*
 * Info flow listener that PictureViewManager gives its PictureInfoFlowController; it is built with
 * the manager and holds no state.
 */
package com.uc.picturemode.webkit;

import com.uc.picturemode.webkit.picture.PictureInfoFlowController;

class ViewManagerFlowListener implements PictureInfoFlowController.InfoFlowListener {

    ViewManagerFlowListener(PictureViewManager manager) {
    }

}
