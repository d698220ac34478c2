package com.uc.picturemode.webkit;

/**
 * Holder of the picture viewer's ad constants. PictureAdManager's rulers keep an instance, but the
 * values they use are written in place, so the holder has no members of its own.
 */
public class PictureViewConstants {
}
