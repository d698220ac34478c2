/*
 * Empty public class in the webkit package, with no fields or methods.
 */
package com.uc.picturemode.webkit;

public class PictureModeStub {}
