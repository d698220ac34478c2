package com.bririlin.takephoto.ucrop.model;

/**
 * The EXIF facts of a cropped image, handed with the result bitmap to a BitmapCropCallback. No caller
 * reads any of them yet.
 */
public class ExifInfo {
}
