package com.alrivik.feature.webwindow.addressbar;

import com.alrivik.feature.webwindow.addressbar.animation.UrlContainerMirrorView;
import com.alrivik.feature.webwindow.addressbar.widget.UrlContainer;
import com.alrivik.ui.widget.MirrorView;

/**
 * A toolbar that hands out mirror views of its parts, so an animation can move copies of them.
 */
public interface ToolBarMirror {

    MirrorView getMirrorBackBtn();

    UrlContainer getMirrorBg();

    MirrorView getMirrorContentView();

    MirrorView getMirrorHomeBtn();

    MirrorView getMirrorMenuBtn();

    MirrorView getMirrorMultiWindowBtn();

    MirrorView getMirrorStopBtn();

    UrlContainer getMirrorText();

    MirrorView getMirrorToolboxBtn();

    UrlContainerMirrorView getMirrorUrlContainer();

    MirrorView getMirrorVoiceBtn();

    UrlContainerMirrorView getNewMirrorUrlContainer();
}
