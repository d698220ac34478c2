/*
 * Holds the state navigators share: the host callbacks, the cover-flow effect, the page size and
 * the positions, with -1 in lastPage and currentPosition meaning none yet.
 */
package com.uc.picturemode.pictureviewer.ui;

public class PictureNavigatorBase implements PictureAutoPlayerBase.AutoPlayTarget {
    protected PictureViewerCallbacks listener;
    protected CoverFlowEffect effect;
    protected int lastPage;
    protected int pageSize;
    protected int currentPosition;

    protected PictureNavigatorBase() {
        this.listener = null;
        this.lastPage = -1;
        this.pageSize = 0;
        this.currentPosition = -1;
        this.effect = null;
    }
}
