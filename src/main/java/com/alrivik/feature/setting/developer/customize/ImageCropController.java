package com.alrivik.feature.setting.developer.customize;

/**
 * The image crop controller as the developer menu's dialogs name it. Only the constants that the first-commit files read are here (the rest of the class is not in the tree). Those files read them into a local that is never used (a class-load trigger left by the compiler), so no caller depends on the values.
 */
public class ImageCropController {
    public static final int DEFAULT_FLAG = 0;
}
